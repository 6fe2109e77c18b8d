/*
 * Mission subtype that adds nothing, so both inherited trackers stay null.
 */
package com.velbedor.PandaHeroes.mission;

public class DialogueMission extends Mission {

}
