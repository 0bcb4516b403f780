package rewardserver;

/**
 * Server stand-in endpoints of chat messages, sessions and notifications.
 */
class MessageEndpoints {

    static void register(RewardServer server) {
    }
}
