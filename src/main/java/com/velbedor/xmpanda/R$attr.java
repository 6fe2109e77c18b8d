package com.velbedor.xmpanda;

public final class R$attr {
}
