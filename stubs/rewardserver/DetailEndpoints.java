package rewardserver;

/**
 * Server stand-in endpoints of reward detail's comments and replies with likes, hunters (apply, report, confirm, cancel), uploads and the file host.
 */
class DetailEndpoints {

    static void register(RewardServer server) {
    }
}
