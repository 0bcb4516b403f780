package rewardserver;

/**
 * Server stand-in endpoints of payment orders, coin and money records, withdrawals.
 */
class PayEndpoints {

    static void register(RewardServer server) {
    }
}
