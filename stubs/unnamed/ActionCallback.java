/*
 * Stand-in for the game-center SDK's ActionCallback marker interface (SessionStore implements it;
 * nothing calls a member).
 */
package unnamed;

public interface ActionCallback {
}
