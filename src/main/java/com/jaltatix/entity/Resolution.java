package com.jaltatix.entity;

public class Resolution {
    public int width;
    public int height;
}
