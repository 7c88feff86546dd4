package br.com.privadex.pedeaiclient;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
