package com.gh.sdk.invite;

/**
 * Which Facebook friend list to fetch: friends who can be invited, or friends who use the game.
 */
public enum GetFBFriendsMode {
	GET_INVIALBE_FRIENDS, GET_FRIENDS
}
