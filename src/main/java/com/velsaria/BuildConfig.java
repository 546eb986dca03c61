package com.velsaria;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
