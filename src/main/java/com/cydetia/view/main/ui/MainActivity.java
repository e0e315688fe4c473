package com.cydetia.view.main.ui;


public class MainActivity {
}
