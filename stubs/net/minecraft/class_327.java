package net.minecraft;

// Stand-in for the game's text renderer; the stand-in drawing context records text instead.
public class class_327 {
}
