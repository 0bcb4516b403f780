/*
 * Keeps one shared, mutable list of navigation tags and the tag currently chosen. loadCache fills
 * the list from a file in the app's files directory. loadNavigation fetches the list through
 * UserApi on an io thread, replaces the list on the main thread and then calls saveCache.
 * saveCache writes the list as JSON on a background executor. Both methods use the same file, so
 * loadCache reads whatever saveCache last wrote.
 */
package cn.jalnotix.reward.data.navtag;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.reward.api.user.UserApi;
import cn.jalnotix.reward.app.AppController;
import cn.jalnotix.reward.common.manager.AppProvider;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class NavigationManager {

    /**
     * Created lazily by getInstance on its first call and reused by every later call.
     */
    public static NavigationManager instance;

    /**
     * Updated in place with clear then addAll rather than reassigned, so callers that hold this
     * list see the new contents.
     */
    public List<NavigatorTag> tags = new ArrayList<NavigatorTag>();

    public static NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationManager();
        }
        return instance;
    }

    /**
     * Reads the tags saved by saveCache, so a start without the server still has them; a missing
     * or unreadable file leaves the list as it was.
     */
    public void loadCache() {
        File file = getCacheFile();
        if (!file.exists()) {
            return;
        }
        try {
            List<NavigatorTag> cached = JSON.parseArray(FileUtils.readFileToString(file, AppController.kDataCacheCharsetUTF8), NavigatorTag.class);
            if (cached != null && !cached.isEmpty()) {
                tags.clear();
                tags.addAll(cached);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results arrive on the main thread, so onNext changes tags there; an error or a completion
     * without data leaves tags as it was.
     */
    public void loadNavigation() {
        new UserApi().getNavigationList()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NaivigationListBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(NaivigationListBean bean) {
                        tags.clear();
                        tags.addAll(bean.navigation);
                        // Saving after each successful fetch means the next loadCache starts from
                        // the newest server list.
                        saveCache();
                    }
                });
    }

    private NavigatorTag currentTag;

    public NavigatorTag getCurrentTag() {
        return currentTag;
    }

    public void setCurrentTag(NavigatorTag currentTag) {
        this.currentTag = currentTag;
    }

    /**
     * The list is turned into JSON only when the background task runs, so changes made to tags
     * before then are what gets written; a failed write is only printed.
     */
    public void saveCache() {
        AppProvider.getExecutor().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.writeStringToFile(getCacheFile(), JSON.toJSONString(tags), AppController.kDataCacheCharsetUTF8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * loadCache and saveCache both call this, so they share one file named tags under the app
     * files directory.
     */
    private File getCacheFile() {
        return new File(BaseApplication.getAppContext().getFilesDir(), "tags");
    }
}
