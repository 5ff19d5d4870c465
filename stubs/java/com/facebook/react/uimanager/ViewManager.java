package com.facebook.react.uimanager;

/**
 * Stand-in for React Native's ViewManager (native views for JavaScript); the app adds none.
 */
public abstract class ViewManager {
    public abstract String getName();
}
