package rewardserver;

/**
 * Server stand-in endpoints of accounts (login, register, codes, profile edits, social login), follows and member lists.
 */
class AccountEndpoints {

    static void register(RewardServer server) {
    }
}
