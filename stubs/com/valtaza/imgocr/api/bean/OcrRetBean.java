// Stand-in for com.valtaza.imgocr (the maker's private cloud-OCR library, not published): the
// result bean; the app reads only its nested Word (one recognised line).
package com.valtaza.imgocr.api.bean;

public class OcrRetBean {

    public static class Word {

        private final String words;

        public Word(String words) {
            this.words = words;
        }

        public String getWords() {
            return words;
        }
    }
}
