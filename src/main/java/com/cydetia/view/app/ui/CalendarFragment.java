package com.cydetia.view.app.ui;


public class CalendarFragment {
}
