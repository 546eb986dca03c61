/*
 * An ArrayList of Object with a fixed serialVersionUID and no added behavior.
 */
package com.velsaria.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 可以序列化的List
 */
public class MyList extends ArrayList<Object> implements Serializable {
    private static final long serialVersionUID = -7060210544600464483L;
}
