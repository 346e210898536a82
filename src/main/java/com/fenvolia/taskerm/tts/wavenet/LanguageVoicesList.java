/*
 * ArrayList of LanguageVoices whose Object-typed search and remove overrides return false or -1
 * for any other type before delegating to the typed helpers. Because LanguageVoices keeps Object's
 * equals, matches are by identity, not by content.
 */
package com.fenvolia.taskerm.tts.wavenet;

import java.util.ArrayList;

public final class LanguageVoicesList extends ArrayList<LanguageVoices> {
    /**
     * Must call super.size, because size delegates here and calling size would recurse without
     * end.
     */
    public int count() {
        return super.size();
    }

    public boolean containsItem(LanguageVoices languageVoices) {
        return super.contains(languageVoices);
    }

    public int indexOfItem(LanguageVoices languageVoices) {
        return super.indexOf(languageVoices);
    }

    public int lastIndexOfItem(LanguageVoices languageVoices) {
        return super.lastIndexOf(languageVoices);
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof LanguageVoices) {
            return containsItem((LanguageVoices) obj);
        }
        return false;
    }

    /**
     * The LanguageVoices argument selects ArrayList's remove(Object) rather than remove(int), so
     * it removes the first identical element.
     */
    public boolean removeItem(LanguageVoices languageVoices) {
        return super.remove(languageVoices);
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof LanguageVoices) {
            return indexOfItem((LanguageVoices) obj);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof LanguageVoices) {
            return lastIndexOfItem((LanguageVoices) obj);
        }
        return -1;
    }

    @Override
    public final boolean remove(Object obj) {
        if (obj instanceof LanguageVoices) {
            return removeItem((LanguageVoices) obj);
        }
        return false;
    }

    @Override
    public final int size() {
        return count();
    }
}
