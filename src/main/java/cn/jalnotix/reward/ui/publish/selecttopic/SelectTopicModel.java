/*
 * ViewModel that fetches topic categories and paged topic lists for the topic picker, doing the
 * work on the RxJava io scheduler and delivering results on the Android main thread. All three
 * loads share the offset field. loadTopics and loadTopicsByCategory start a listing and store the
 * offset the server returns, and loadMoreTopics sends that stored offset to get the next page. A
 * server more value of 1 becomes hasMore true, and any other value means there is no further page.
 */
package cn.jalnotix.reward.ui.publish.selecttopic;

import android.arch.lifecycle.ViewModel;

import cn.jalnotix.reward.api.topic.TopicApi;
import cn.jalnotix.reward.app.AppInitializer;
import cn.jalnotix.reward.data.post.TopicInfoBean;
import cn.jalnotix.reward.json.topic.TypeTopicList;

import java.util.List;

import javax.annotation.Nonnull;

public class SelectTopicModel extends ViewModel {

    private TopicApi topicApi = new TopicApi();
    /**
     * Paging cursor from the last successful response. It starts at 0 and is overwritten only
     * after a successful callback, so a failed request leaves it unchanged.
     */
    private long offset;

    /**
     * Initial load. Missing or empty categories and request errors both end in onEmpty, while the
     * topic list passed to onLoaded may still be null or empty.
     */
    void loadTopics(@Nonnull final TopicPageCallback callback) {
        topicApi.getTypeTopicList()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<TypeTopicList>() {
                               @Override
                               public void call(TypeTopicList data) {
                                   handleResult(data);
                               }

                               private void handleResult(TypeTopicList data) {
                                   if (data == null
                                           || data.categoryList == null
                                           || data.categoryList.isEmpty()) {
                                       callback.onEmpty();
                                       return;
                                   }

                                   callback.onLoaded(data.categoryList, data.topicList,
                                           data.mcid, data.more == 1);
                                   // Stored after the callback returns, so code run inside
                                   // onLoaded still sees the previous offset.
                                   offset = data.offset;
                               }
                           },
                        new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                handleError(e);
                            }

                            private void handleError(Throwable e) {
                                AppInitializer.reportError(e);
                                callback.onEmpty();
                            }
                        });
    }

    /**
     * Always asks for the first page (offset 0L) of the given category. A null or empty topic list
     * counts as failure, just like a request error, which is reported first.
     */
    void loadTopicsByCategory(long id, @Nonnull TopicListCallback callback) {
        topicApi.getTopicList(id, 0L)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<TypeTopicList>() {
                               @Override
                               public void call(TypeTopicList data) {
                                   handleResult(data);
                               }

                               private void handleResult(TypeTopicList data) {
                                   if (data == null
                                           || data.topicList == null
                                           || data.topicList.isEmpty()) {
                                       callback.onFailure();
                                       return;
                                   }

                                   callback.onLoaded(data.topicList, data.more == 1);
                                   // Replaces any earlier category's offset, so later load-more
                                   // calls continue within this category.
                                   offset = data.offset;
                               }
                           },
                        new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                handleError(e);
                            }

                            private void handleError(Throwable e) {
                                AppInitializer.reportError(e);
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Next page for mcid, starting at the stored offset. An empty but non-null topic list still
     * goes to onLoaded, which the screen treats as the end of the data.
     */
    void loadMoreTopics(long mcid, @Nonnull TopicListCallback callback) {
        topicApi.getTopicList(mcid, offset)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<TypeTopicList>() {
                               @Override
                               public void call(TypeTopicList data) {
                                   handleResult(data);
                               }

                               private void handleResult(TypeTopicList data) {
                                   // Only a null list fails here; unlike the category load, an
                                   // empty list is passed on.
                                   if (data.topicList == null) {
                                       callback.onFailure();
                                   } else {
                                       callback.onLoaded(data.topicList, data.more == 1);
                                       offset = data.offset;
                                   }
                               }
                           },
                        new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                handleError(e);
                            }

                            private void handleError(Throwable e) {
                                AppInitializer.reportError(e);
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Result of loadTopics: the categories, the first topics, the selected category id and whether
     * more pages exist.
     */
    interface TopicPageCallback {

        void onLoaded(List<TypeTopicList.Category> types, List<TopicInfoBean> topics,
                      long mcid, boolean hasMore);

        void onEmpty();

    }

    /**
     * Result of a single topic page, used by loadTopicsByCategory and loadMoreTopics.
     */
    interface TopicListCallback {

        void onLoaded(List<TopicInfoBean> topics, boolean hasMore);

        void onFailure();

    }

}
