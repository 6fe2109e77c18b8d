package com.velbedor.xmpanda;

public final class R$string {
}
