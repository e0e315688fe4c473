package com.cydetia.view.main.util;


public class PresetMenuCacheUtil {
}
