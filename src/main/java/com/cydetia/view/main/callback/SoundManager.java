package com.cydetia.view.main.callback;


public class SoundManager {
}
