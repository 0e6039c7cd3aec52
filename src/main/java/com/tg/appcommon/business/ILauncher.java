package com.tg.appcommon.business;

/** Marks the launch screen (no hot-start ad over it). */
public interface ILauncher {
}
