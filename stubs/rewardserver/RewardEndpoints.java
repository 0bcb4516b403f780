package rewardserver;

/**
 * Server stand-in endpoints of rewards: feeds, reward detail, user post lists, post operations, billboard.
 */
class RewardEndpoints {

    static void register(RewardServer server) {
    }
}
