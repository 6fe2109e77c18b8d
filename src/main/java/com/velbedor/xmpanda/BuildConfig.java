package com.velbedor.xmpanda;

public final class BuildConfig {
}
