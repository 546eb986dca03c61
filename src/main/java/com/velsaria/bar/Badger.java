/*
 * Contract for showing a number on an app icon: executeBadge applies a count to a launcher
 * component, and getSupportLaunchers lists the launchers an implementation handles.
 */
package com.velsaria.bar;

import android.content.ComponentName;
import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadgeException;

import java.util.List;

public abstract interface Badger {

    public abstract void executeBadge(Context context, ComponentName paramComponentName, int paramInt) throws ShortcutBadgeException;

    public abstract List<String> getSupportLaunchers();

}
