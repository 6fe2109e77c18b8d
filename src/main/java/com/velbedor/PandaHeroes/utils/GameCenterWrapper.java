/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.velbedor.PandaHeroes.utils;

public class GameCenterWrapper {
}
