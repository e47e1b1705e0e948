/*
 * Drives the mission pack screen through MissionPackView. It loads pack names from GTGoKitManager
 * and starts a download when a row in state NONE is tapped. It then asks the view to import the
 * downloaded file and deletes the download after either import result. attachView must come before
 * onCreate, which registers for connection events and then either fetches right away or shows the
 * empty state. Asynchronous callbacks check for a null view, so results that arrive after
 * detachView are dropped.
 */
package com.taldera.atak.settings.missionpack;

import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.managers.GTGoKitManager;
import com.taldera.atak.utils.AppExecutors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MissionPackPresenter implements GTGoKitManager.GoKitStateListener {

    private MissionPackView view;

    private final GTGoKitManager goKitManager = GTGoKitManager.getInstance();

    /**
     * Set when a download completes and cleared after deletion; null means there is nothing to
     * delete.
     */
    private String importingMissionPack;

    void onCreate() {
        // Registering here lets onGoKitConnected refetch if the connection comes up after the
        // screen opens; detachView removes the registration.
        goKitManager.addGoKitStateListener(this);

        if (goKitManager.isConnectedToGoKit()) {
            fetchMissionPackList();
        } else {
            view.showEmptyState();
        }
    }

    void onRefreshClicked() {
        fetchMissionPackList();
    }

    void onMissionPackClicked(MissionPackViewModel missionPack) {
        // Only NONE triggers work; taps on rows that are downloading or already downloaded are
        // ignored.
        switch (missionPack.getDownloadState()) {
            case NONE:
                downloadMissionPack(missionPack);
                break;
            case DOWNLOADING:
                break;
            case DOWNLOADED:
                break;
        }
    }

    void onMissionPackImported() {
        Logger.d("Mission Pack imported");
        view.showMissionPackImportSuccessMessage();
        deleteDownloadedMissionPack();
    }

    void onMissionPackImportFailed() {
        Logger.w("Mission Pack import failed");
        view.showMissionPackImportFailedMessage();
        deleteDownloadedMissionPack();
    }

    private void fetchMissionPackList() {
        // Any open dialog is dismissed first so the loading dialog does not stack on an earlier
        // one, for example when refresh is tapped twice.
        view.hideMissionPackProgressDialog();

        view.showAvailableMissionPackLoading();
        goKitManager.downloadMissionPackData(new GTGoKitManager.FetchMissionPackListListener() {
            @Override
            public void onMissionPacksListFetched(List<String> availableMissionPacks) {
                // The dialog is hidden on the callback's thread. List updates are posted to the
                // main-thread handler and check view again, because detachView may run before the
                // post executes.
                if (view != null) {
                    view.hideMissionPackProgressDialog();

                    if (availableMissionPacks.isEmpty()) {
                        AppExecutors.getMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.showEmptyState();
                                }
                            }
                        });
                    } else {
                        AppExecutors.getMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    createAndShowMissionPackViewModels(availableMissionPacks);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailedToFetchMissionPackList() {
                if (view != null) {
                    view.hideMissionPackProgressDialog();

                    // A failed fetch clears the list through showEmptyState and also shows a
                    // toast.
                    view.showEmptyState();
                    view.showFetchAvailableMissionPacksFailed();
                }
            }
        });
    }

    private void createAndShowMissionPackViewModels(List<String> missionPackNames) {
        // Every entry starts in state NONE with id 0 and zero progress, in the order the names
        // arrived; for example, names A, B give rows A then B.
        List<MissionPackViewModel> missionPackViewModels = new ArrayList<>(missionPackNames.size());
        for (String missionPackName : missionPackNames) {
            missionPackViewModels.add(new MissionPackViewModel(0, missionPackName, MissionPackViewModel.DownloadState.NONE));
        }

        view.hideEmptyState();
        view.showMissionPacks(missionPackViewModels);
    }

    private void downloadMissionPack(MissionPackViewModel missionPackViewModel) {
        final String missionPackName = missionPackViewModel.getName();

        view.showMissionPackDownloading();
        goKitManager.downloadMissionPack(missionPackName, new GTGoKitManager.MissionPackDownloadedListener() {
            @Override
            public void onMissionPackDownloaded(File mpkFile) {
                if (view != null) {
                    // The name is recorded before the import starts, because the fragment calls
                    // the import result methods synchronously from importMissionPack and they need
                    // it to know which pack to delete.
                    importingMissionPack = missionPackName;
                    view.hideMissionPackProgressDialog();
                    view.importMissionPack(mpkFile);
                }
            }

            @Override
            public void onMissionPackDownloadFailed() {
                if (view != null) {
                    view.hideMissionPackProgressDialog();
                    view.showMissionPackDownloadFailed();
                }
            }
        });
    }

    private void deleteDownloadedMissionPack() {
        if (importingMissionPack != null) {
            // Clearing the name afterwards makes a second call do nothing.
            goKitManager.deleteMissionPack(importingMissionPack);
            importingMissionPack = null;
        }
    }

    void attachView(MissionPackView view) {
        this.view = view;
    }

    void detachView() {
        goKitManager.removeGoKitStateListener(this);
        // Nulling the view is what makes the pending callbacks above skip their work.
        this.view = null;
    }

    @Override
    public void onGoKitConnected() {
        fetchMissionPackList();
    }

    interface MissionPackView {

        void showEmptyState();

        void hideEmptyState();

        void showAvailableMissionPackLoading();

        void showMissionPackDownloading();

        void showFetchAvailableMissionPacksFailed();

        void showMissionPacks(List<MissionPackViewModel> missionPackViewModels);

        void hideMissionPackProgressDialog();

        void showMissionPackDownloadFailed();

        void importMissionPack(File mpkFile);

        void showMissionPackImportSuccessMessage();

        void showMissionPackImportFailedMessage();
    }
}
