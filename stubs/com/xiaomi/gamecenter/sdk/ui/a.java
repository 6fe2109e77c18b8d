/*
 * Stand-in for the game-center SDK's page callback `a`: a page's caller gets the page's answer.
 */
package com.xiaomi.gamecenter.sdk.ui;

public interface a {
    void a(ActionTransfor.DataAction dataAction);
}
