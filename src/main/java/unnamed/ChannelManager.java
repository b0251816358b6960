/*
 * Static store of the channel list, favorites, subscription groups and stations, plus the active
 * channel and session. applyConfig must run before the lookups and setPendingEntries, because they
 * read the channel vector without a null check; applyConfig installs the vectors, links groups to
 * stations and channels, and picks the default channel. Channel stepping walks either the full
 * list or the favorites with wrap-around, skipping channels that are not live or have nothing
 * playable. Calendar reminders are filtered once by setPendingEntries and then bound one at a time
 * to items by removePendingEntry, and playlists that arrive later are matched to channels by their
 * order number.
 */
package unnamed;

import java.util.Vector;

public final class ChannelManager {
    /**
     * Starts empty and is replaced only by a non-null URL coming from applyConfig.
     */
    private static String updateUrl = "";
    /**
     * These stay null until applyConfig supplies them, or setFavorites and addFavorite for
     * favorites; applyConfig keeps the old vector whenever the model's field is null.
     */
    private static Vector channels = null;
    private static Vector favorites = null;
    private static Vector groups = null;
    private static Vector stations = null;

    private static Channel defaultChannel = null;
    private static Channel activeChannel = null;
    private static ReminderItem activeSession = null;
    /**
     * Rebuilt from scratch on every setPendingEntries call, and holds only reminders whose
     * location names a known channel.
     */
    private static Vector pendingEntries = new Vector();

    public static Channel getActiveChannel() {
        return activeChannel;
    }

    public static ReminderItem getActiveSession() {
        return activeSession;
    }

    /**
     * Replaces the pending list rather than merging into it, and a null array leaves it empty. An
     * entry is kept only when its location is non-empty and equals some channel's name.
     */
    public static void setPendingEntries(CalendarReminder[] entries) {
        pendingEntries = new Vector();
        if (entries == null) return;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].location != null && entries[i].location.length() > 0) {
                if (findChannelByName(entries[i].location) != null) {
                    pendingEntries.addElement(entries[i]);
                }
            }
        }
    }

    /**
     * Binds the first pending reminder with the same channel name, description and exact start time
     * to the item. It then removes that reminder, so each one is bound at most once. Selected
     * items are left untouched.
     */
    public static void removePendingEntry(ReminderItem item, String channelName) {
        if (item == null || pendingEntries == null) return;
        if (item.selected) return;
        CalendarReminder match = null;
        for (int i = 0; i < pendingEntries.size(); i++) {
            CalendarReminder entry = (CalendarReminder) pendingEntries.elementAt(i);
            // location is never null here, because setPendingEntries kept only entries with a
            // non-empty location.
            if (entry.location.equals(channelName)
                    && entry.summary.equals(item.description)
                    && (entry.startTime == item.startTime)) {
                match = entry;
                break;
            }
        }
        if (match != null) {
            item.reminder = match;
            pendingEntries.removeElement(match);
        }
    }

    /**
     * Both are set together and either may be null; the getters return whatever was stored last.
     */
    public static void setActive(Channel channel, ReminderItem session) {
        activeChannel = channel;
        activeSession = session;
    }

    // Walks forward with wrap-around until a live, playable channel is found, the start is reached
    // again or one lap is done.
    public static Channel nextChannel(Channel current, boolean favoritesOnly) {
        if (!favoritesOnly) {
            // Lists with fewer than two entries give null, since there is no other channel to move
            // to.
            if (channels != null && channels.size() > 1) {
                // indexOf gives -1 when current is not in the list; idx then starts at 0 and never
                // meets start, so each channel is checked once. With four channels and current at
                // index 2, the walk checks 3, 0 and 1, then returns null on reaching 2.
                int start = channels.indexOf(current);
                int idx = start;
                for (int lap = 0; lap < channels.size(); lap++) {
                    idx++;
                    if (idx == channels.size()) idx = 0;
                    if (idx == start) return null;
                    Channel candidate = (Channel) channels.elementAt(idx);
                    if (candidate.isLive() && candidate.hasPlayable) return candidate;
                }
            }
            return null;
        } else {
            if (favorites != null && favorites.size() > 1) {
                int start = favorites.indexOf(current);
                int idx = start;
                for (int lap = 0; lap < favorites.size(); lap++) {
                    idx++;
                    if (idx == favorites.size()) idx = 0;
                    if (idx == start) return null;
                    Channel candidate = (Channel) favorites.elementAt(idx);
                    if (candidate.isLive() && candidate.hasPlayable) return candidate;
                }
            }
            return null;
        }
    }

    // Walks backward with wrap-around until a live, playable channel is found, the start is reached
    // again or one lap is done.
    public static Channel previousChannel(Channel current, boolean favoritesOnly) {
        if (!favoritesOnly) {
            if (channels != null && channels.size() > 1) {
                // The start rules match nextChannel. From index 1 of four, the walk checks 0, 3
                // and 2, then stops at 1. An unlisted current gives -1, which wraps to the last
                // index, so the whole list is scanned.
                int start = channels.indexOf(current);
                int idx = start;
                for (int lap = 0; lap < channels.size(); lap++) {
                    idx--;
                    if (idx < 0) idx = channels.size() - 1;
                    if (idx == start) return null;
                    Channel candidate = (Channel) channels.elementAt(idx);
                    if (candidate.isLive() && candidate.hasPlayable) return candidate;
                }
            }
            return null;
        } else {
            if (favorites != null && favorites.size() > 1) {
                int start = favorites.indexOf(current);
                int idx = start;
                for (int lap = 0; lap < favorites.size(); lap++) {
                    idx--;
                    if (idx < 0) idx = favorites.size() - 1;
                    if (idx == start) return null;
                    Channel candidate = (Channel) favorites.elementAt(idx);
                    if (candidate.isLive() && candidate.hasPlayable) return candidate;
                }
            }
            return null;
        }
    }

    /**
     * Each model field overwrites the stored one only when non-null, so a partial model keeps
     * earlier values. Linking and default selection run on every call, so groups, stations and
     * channels must all be set, either from this model or from an earlier one.
     */
    public static void applyConfig(SubscriptionsModel model) {
        if (model.extras != null) {
            stations = model.extras;
        }
        if (model.channels != null) {
            channels = model.channels;
        }
        if (model.liveSubscriptions != null) {
            groups = model.liveSubscriptions;
        }
        if (model.updateUrl != null) {
            updateUrl = model.updateUrl;
        }
        linkStations();
        defaultChannel = findDefaultChannel();
    }

    /**
     * For each group, attaches the first station with the same id. It then links, both ways, every
     * channel whose id appears in the group's channelIds. Ids with no matching channel are ignored.
     */
    private static void linkStations() {
        // A group with no station of the same id keeps whatever selectedOption it already had.
        for (int gi = 0; gi < groups.size(); gi++) {
            SubscriptionPackage group = (SubscriptionPackage) groups.elementAt(gi);
            Vector ids = group.channelIds;
            for (int si = 0; si < stations.size(); si++) {
                Subscription station = (Subscription) stations.elementAt(si);
                if (group.id.equals(station.id)) {
                    group.selectedOption = station;
                    break;
                }
            }
            for (int ti = 0; ti < ids.size(); ti++) {
                String tag = (String) ids.elementAt(ti);
                // Only the first channel carrying the tag is linked to the group.
                for (int ci = 0; ci < channels.size(); ci++) {
                    Channel channel = (Channel) channels.elementAt(ci);
                    if (channel.id.equals(tag)) {
                        group.addChannel(channel);
                        channel.addItem(group);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the first channel flagged isDefault in list order, or null when none is flagged.
     */
    private static Channel findDefaultChannel() {
        for (int i = 0; i < channels.size(); i++) {
            Channel ch = (Channel) channels.elementAt(i);
            if (ch.isDefault) return ch;
        }
        return null;
    }

    /**
     * Checks only hasPlayable, not isLive, and searches favorites rather than the full list; gives
     * null when favorites is unset or none is playable.
     */
    public static Channel findFirstPlayable() {
        if (favorites == null) return null;
        for (int i = 0; i < favorites.size(); i++) {
            Channel ch = (Channel) favorites.elementAt(i);
            if (ch.hasPlayable) return ch;
        }
        return null;
    }

    public static Vector getFavorites() {
        return favorites;
    }

    public static void setFavorites(Vector values) {
        favorites = values;
    }

    public static void addFavorite(Channel channel) {
        // Creates the vector on first use; adding a channel that is already present stores it a
        // second time.
        if (favorites == null) favorites = new Vector();
        favorites.addElement(channel);
    }

    /**
     * Removes only the first occurrence, and favorites must already exist.
     */
    public static void removeFavorite(Channel channel) {
        favorites.removeElement(channel);
    }

    public static Vector getChannels() {
        return channels;
    }

    public static Vector getGroups() {
        return groups;
    }

    public static Channel getDefaultChannel() {
        return defaultChannel;
    }

    /**
     * Returns the first channel whose id equals the argument, or null.
     */
    public static Channel findChannelById(String id) {
        for (int i = 0; i < channels.size(); i++) {
            Channel ch = (Channel) channels.elementAt(i);
            if (ch.id.equals(id)) return ch;
        }
        return null;
    }

    private static Channel findChannelByName(String name) {
        for (int i = 0; i < channels.size(); i++) {
            Channel ch = (Channel) channels.elementAt(i);
            if (ch.name.equals(name)) return ch;
        }
        return null;
    }

    /**
     * Returns the first channel whose keyNum matches, searching favorites or the full list; with
     * favoritesOnly set, favorites must already exist.
     */
    public static Channel findChannelByNumber(int number, boolean favoritesOnly) {
        if (!favoritesOnly) {
            for (int i = 0; i < channels.size(); i++) {
                Channel ch = (Channel) channels.elementAt(i);
                if (ch.keyNum == number) return ch;
            }
            return null;
        } else {
            for (int i = 0; i < favorites.size(); i++) {
                Channel ch = (Channel) favorites.elementAt(i);
                if (ch.keyNum == number) return ch;
            }
            return null;
        }
    }

    public static void updateChannel(Playlist playlist) {
        // Ids are matched as decimal strings, so a playlist with order 12 goes to the channel with
        // id "12". Playlists for unknown ids are dropped. This call replaces the channel's
        // playlist, while applyChannelUpdate appends to it.
        Channel channel = findChannelById(Integer.toString(playlist.order));
        if (channel != null) {
            channel.playlist = playlist;
        }
    }

    public static void applyChannelUpdate(Playlist playlist) {
        Channel channel = findChannelById(Integer.toString(playlist.order));
        if (channel != null) {
            channel.appendPlaylist(playlist);
        }
    }

    public static String getUpdateUrl() {
        return updateUrl;
    }
}
