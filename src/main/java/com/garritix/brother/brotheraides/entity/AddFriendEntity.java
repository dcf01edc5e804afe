package com.garritix.brother.brotheraides.entity;

/** The answer to a friend request (the screen reads only its code and msg). */
public class AddFriendEntity {
}
