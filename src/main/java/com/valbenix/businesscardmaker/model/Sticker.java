package com.valbenix.businesscardmaker.model;

/**
 * The "Sticker" part of a StickerWork; nothing reads its contents.
 */
public class Sticker {
}
