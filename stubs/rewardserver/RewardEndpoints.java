package rewardserver;

/**
 * Server stand-in endpoints of rewards: feeds, user post lists, publish, categories and topics, post operations, billboard.
 */
class RewardEndpoints {

    static void register(RewardServer server) {
    }
}
