/*
 * Bus payload holding the party that was unsubscribed from, in a final field.
 */
package callara.client.android.library.events;

import callara.client.android.library.bean.PartyBean;

public class UnSubscribeEvent {
    public final PartyBean party;

    public UnSubscribeEvent(PartyBean party) {
        this.party = party;
    }
}
