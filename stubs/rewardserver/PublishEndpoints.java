package rewardserver;

/**
 * Server stand-in endpoints of publishing (reward/publish, categories, topics), payment orders, coin and money records, withdrawals.
 */
class PublishEndpoints {

    static void register(RewardServer server) {
    }
}
