/*
 * Bus payload holding the party that was subscribed to, in a final field.
 */
package callara.client.android.library.events;

import callara.client.android.library.bean.PartyBean;

public class SubscribeEvent {
    public final PartyBean party;

    public SubscribeEvent(PartyBean party) {
        this.party = party;
    }
}
