package com.tg.data.http.entity;

import java.io.Serializable;

/** An answer that carries no data. */
public class EmptyBean implements Serializable {
}
