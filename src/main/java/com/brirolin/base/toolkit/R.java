package com.brirolin.base.toolkit;

public final class R {
}
