/*
 * Thin wrapper that builds an InvitationService through ApiManager and hands back its Observables
 * unchanged. It sets no schedulers, so the subscriber chooses the threads.
 */
package cn.jalnotix.reward.api.invitation;

import cn.jalnotix.reward.common.network.ApiManager;

import rx.Observable;

public class InvitationClient {
    public InvitationService service;

    public InvitationClient() {
        service = ApiManager.getInstance().create(InvitationService.class);
    }

    public Observable<InvitationJson> createInvitation() {
        return service.createInvitation();
    }

    public Observable<InvitationJson> getInvitation(String device) {
        return service.invitaionGet(device);
    }
}
