/*
 * Builds a random nickname candidate for NicknameGenerator: one of the 26 NATO words, picked with
 * the superclass's random, followed by the configured number of decimal digits.
 */
package com.britevio.simplenicknames;

/**
 * Candidates are a NATO alphabet word followed by random digits, for example "Bravo123" for a
 * suffix length of 3.
 */
public class NatoNicknameGenerator extends NicknameGenerator {
    private static final String[] NATO_ALPHABET = {"Alfa", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot", "Golf",
            "Hotel", "India", "Juliett", "Kilo", "Lima", "Mike", "November", "Oscar", "Papa", "Quebec", "Romeo",
            "Sierra", "Tango", "Uniform", "Victor", "Whiskey", "Xray", "Yankee", "Zulu"};

    public NatoNicknameGenerator(ServerNicknameManager manager) {
        super(manager);
    }

    @Override
    public String generateNicknameCandidate() {
        StringBuilder candidate = new StringBuilder(NATO_ALPHABET[random.nextInt(NATO_ALPHABET.length)]);
        // Each digit is drawn on its own from 0 to 9, so zeros may lead, as in Kilo007 for a
        // suffix length of 3, and a length of 0 or below leaves the bare word.
        for (int digit = 0; digit < Config.getNatoAlphabetNamesSuffixLength(); digit++) {
            candidate.append(random.nextInt(10));
        }
        return candidate.toString();
    }
}
