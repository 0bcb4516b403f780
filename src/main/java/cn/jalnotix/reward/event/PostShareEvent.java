package cn.jalnotix.reward.event;

import cn.jalnotix.reward.model.TimedCodeBean;

/**
 * Post id (timestamp) was shared; code is its new share count.
 */
public class PostShareEvent extends TimedCodeBean {

    public PostShareEvent(long id, int shareCount) {
        super(id, shareCount);
    }
}
