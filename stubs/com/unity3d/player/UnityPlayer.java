/*
 * Prints and keeps each message, where Unity delivers it to a game object.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player: the game's current activity, and the messages sent to
 * the game's objects, each printed on one line and kept for a test to read.
 */
public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        System.out.println(line);
        messages.add(line);
    }
}
