package com.obbenor.woodstock.install.antinstaller.validate.utils;

/** OS/400 (IBM i). */
public class OS400Object extends OSObject {
}
