package com.britevio.simplenicknames;

import java.util.Random;

/**
 * Subclasses only supply candidates, and this class filters them by availability.
 */
public abstract class NicknameGenerator {
    public final Random random;
    private final ServerNicknameManager manager;

    public NicknameGenerator(ServerNicknameManager manager) {
        random = new Random();
        this.manager = manager;
    }

    public abstract String generateNicknameCandidate();

    public String generateUniqueNickname() {
        // try generating an unused name for a certain amount of times, then give up
        for(int attempt = 0; attempt < Config.getMaxNicknameGenerationAttempts(); attempt++) {
            String nicknameCandidate = generateNicknameCandidate();
            // A subclass gives null when it has no candidate, which ends this round.
            if (nicknameCandidate == null) return null;
            int availabilityCode = getManager().getAvailabilityCode(nicknameCandidate);
            // NICKNAME_SUCCESS means the name is free, and any other code causes another try.
            if(availabilityCode == ServerNicknameManager.NICKNAME_SUCCESS) {
                return nicknameCandidate;
            }
        }
        return null;
    }

    public ServerNicknameManager getManager() {
        return manager;
    }
}
