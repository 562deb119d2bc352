package com.valbenix.businesscardmaker.model;

/**
 * The "Background" part of a StickerWork; nothing reads its contents.
 */
public class Backgrounds {
}
