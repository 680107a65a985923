/*
 * Holds the fields of one native-game request as the object of a handler Message.
 */
package com.game.jni;

/**
 * What a request from the native game carries to lszj's handler.
 */
public class DialogMessage {
	public String title;
	public String msg;
	public int id;
	public int price; // in fen
}
