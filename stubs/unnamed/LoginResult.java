/*
 * Stand-in for the game-center SDK's login result (what its login request answers). The stand-in
 * service signs nobody in, so nothing produces one.
 */
package unnamed;

public interface LoginResult {
    String getAccountId();

    String getSessionId();
}
