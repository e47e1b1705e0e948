package com.taldera.atak.helper;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.atakmap.android.cot.CotMapComponent;
import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.maps.MapView;
import com.atakmap.coremap.cot.event.CotEvent;
import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.session.GTCommandCenter;
import com.taldera.android.sdk.session.messages.GTMessageMetaData;
import com.taldera.android.sdk.session.messages.GTMessagePriority;
import com.taldera.android.sdk.session.messages.GTMessageType;
import com.taldera.android.sdk.session.properties.Properties;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener;
import com.taldera.android.sdk.transport.responses.GTError;
import com.taldera.android.sdk.transport.responses.GTErrorListener;
import com.taldera.android.sdk.transport.responses.GTMessageData;
import com.taldera.android.sdk.transport.responses.GTResponse;
import com.taldera.android.sdk.transport.responses.GTResponseCode;
import com.taldera.atak.cache.FrequencySlotRepository;
import com.taldera.atak.cache.PluginConfigCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.data.ATAKBroadcastEncryptionKey;
import com.taldera.atak.data.GTAllChatRoomData;
import com.taldera.atak.data.GTBaseData;
import com.taldera.atak.data.GTCasevacData;
import com.taldera.atak.data.GTCircleData;
import com.taldera.atak.data.GTDataDeserializer;
import com.taldera.atak.data.GTDataSerializer;
import com.taldera.atak.data.GTDrawingShapeData;
import com.taldera.atak.data.GTFrequencyData;
import com.taldera.atak.data.GTIndividualChatData;
import com.taldera.atak.data.GTLocationData;
import com.taldera.atak.data.GTMapPointData;
import com.taldera.atak.data.GTNineLineData;
import com.taldera.atak.data.GTRouteData;
import com.taldera.atak.data.GroupInvitation;
import com.taldera.atak.managers.GTContactManager;
import com.taldera.atak.managers.GTDeviceSettingsManager;
import com.taldera.atak.managers.GTDiagnosticLogManager;
import com.taldera.atak.managers.GTLocationLogManager;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.DeviceSettingCache;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Helper class that deserializes and sends messages to other devices
 * Additionally, GTMessageHandler serializes outgoing chats before passing them off, and converts incoming Data objects to CoT events with the deserialized data
 */
public class GTMessageHandler implements
        GTConnectionManager.GTIncomingMessageListener,
        GTContactManager.ContactUpdateListener {

    private static volatile GTMessageHandler instance;
    private static long BROADCAST_GID = 1111111111L;

    private Context pluginContext = TaldeRaMapComponent.getPluginContext();
    private final GTContactManager gtContactManager = GTContactManager.getInstance();
    private final GTConnectionManager gtConnectionManager = TaldeRaMapComponent.getAppConnectionManager();
    private final GTCommandCenter gtCommandCenter = gtConnectionManager.getCommandCenter();
    private final GTDeviceSettingsManager deviceSettingsManager;
    private final GTDiagnosticLogManager gtDiagnosticLogManager = GTDiagnosticLogManager.getInstance();
    private final GTLocationLogManager gtLocationLogManager = GTLocationLogManager.getInstance();
    private GTBrodcastKeyMessageListener gtBrodcastKeyMessageListener;
    private AlertDialog nackDialog;
    private boolean ignoreListenOnlyModeNacks;
    private boolean ignoreRelayModeNacks;

    private static final int MAX_CHARACTERS_SUPPORTED = 160;
    private static final String NEW_CHAT_MESSAGE = "com.atakmap.android.ChatMessagePopups.NEW_CHAT_RECEIVED";

    private final GTCommandResponseListener defaultResponseListener = new GTCommandResponseListener() {
        @Override
        public void onResponse(GTResponse gtResponse) {
            if (gtResponse.getResponseCode() == GTResponseCode.POSITIVE) {
                if (DeviceSettingCache.getOperationModeStatus() == Properties.GTOperationMode.RELAY || DeviceSettingCache.isListenOnlyModeActive()) {
                    deviceSettingsManager.refreshDeviceSettings();
                }
            }
        }
    };

    private final GTErrorListener defaultErrorListener = new GTErrorListener() {
        @Override
        public void onError(GTError gtError) {
            Logger.w("Message could not be sent over taldeRa: %s", gtError);
            // -105: message too large, -110: generic NACK
            if (gtError.getCode() == -105) {
                deviceSettingsManager.setLedActive(true, null);
                GTUtils.showToast(pluginContext.getString(R.string.message_too_large));
            } else if (gtError.getCode() == -110) {
                GTUtils.showToast(pluginContext.getString(R.string.nack_generic_message));
            }
        }
    };

    // When we receive a broadcast request to send a chat
    private final BroadcastReceiver messageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("MESSAGE");
            if (bundle != null && !bundle.getBoolean("ALREADY_SENT", false)) {
                bundle.putBoolean("ALREADY_SENT", true);
                sendChatMessage(bundle);
            }
        }
    };

    private GTMessageHandler() {
        gtContactManager.addContactUpdateListener(this);
        deviceSettingsManager = GTDeviceSettingsManager.getInstance();
        ignoreListenOnlyModeNacks = PluginConfigCache.shouldIgnoreListenOnlyModeNacks();
        ignoreRelayModeNacks = PluginConfigCache.shouldIgnoreRelayModeNacks();
    }

    //==============================================================================================
    // Public Methods
    //==============================================================================================

    /**
     * @return the singleton instance of GTMessageHandler
     */
    public static GTMessageHandler getInstance() {

        if (instance == null) {
            synchronized (GTMessageHandler.class) {
                if (instance == null) {
                    instance = new GTMessageHandler();
                }
            }
        }

        return instance;
    }

    /**
     * Start listening for incoming messages and ATAK chat broadcast intents
     */
    public void startListening() {
        gtConnectionManager.addGTIncomingMessageListener(this);

        // The SEND_MESSAGE_ALL_CHAT_ROOMS will fire when chat messages are sent, and NEW_CHAT_MESSAGE will fire on receive
        AtakBroadcast.DocumentedIntentFilter chatFilter = new AtakBroadcast.DocumentedIntentFilter();
        chatFilter.addAction("com.atakmap.android.chat.SEND_MESSAGE_ALL_CHAT_ROOMS");
        chatFilter.addAction("com.taldera.atak.SEND_CHAT");
        chatFilter.addAction(NEW_CHAT_MESSAGE);
        AtakBroadcast.getInstance().registerReceiver(messageBroadcastReceiver, chatFilter);
    }


    public void addBrodcastKeyMessageListener(GTBrodcastKeyMessageListener gtBrodcastKeyMessageListener) {
        this.gtBrodcastKeyMessageListener = gtBrodcastKeyMessageListener;
    }

    public void removeBrodcastKeyMessageListener() {
        this.gtBrodcastKeyMessageListener = null;
    }

    /**
     * Stop listening for incoming messages and remove ATAK listeners
     */
    public void stopListening() {
        gtConnectionManager.removeGTIncomingMessageListener(this);
        AtakBroadcast.getInstance().unregisterReceiver(messageBroadcastReceiver);
    }

    /**
     * The API for Sending Data Packets to the GTMessageHandler.
     * Put your data in a byte[] so it can be serialized and wrap
     * it in the neccessary messageMetaData and Response Listeners
     *
     * @param dataBytes             the serialized message payload
     *                              which will be sent to other taldera users.
     */

    public void sendMessage(byte[] dataBytes) {
        sendMessage(dataBytes, false);
    }

    public void sendMessage(byte[] dataBytes, boolean encrypted) {
        sendMessage(dataBytes, encrypted, defaultResponseListener, defaultErrorListener);
    }

    public void sendMessage(byte[] dataBytes, GTCommandResponseListener responseListener, GTErrorListener errorListener) {
        sendMessage(dataBytes, false, responseListener, errorListener);
    }

    public void sendMessage(byte[] dataBytes, boolean encrypted, GTCommandResponseListener responseListener, GTErrorListener errorListener) {
        if (DeviceSettingCache.isListenOnlyModeActive()) {
            GTUtils.showToast(pluginContext.getString(R.string.listen_only_mode_message_failure));
        } else if (DeviceSettingCache.getOperationModeStatus() == Properties.GTOperationMode.RELAY) {
            GTUtils.showToast(pluginContext.getString(R.string.relay_mode_message_failure));
        } else {
            sendMessageIfPossible(dataBytes, encrypted, responseListener, errorListener);
        }
    }

    //==============================================================================================
    // Utils Methods
    //==============================================================================================

    /**
     * Setup the message meta data and data to send the data bytes over
     * the Connection Manager.
     *
     * @param dataBytes             the serialized message payload
     *                              which will be sent to other taldera users.
     * @param responseListener      notified of the send response
     * @param errorListener         notified if the send fails
     */
    private void sendMessageIfPossible(byte[] dataBytes, boolean encrypted, GTCommandResponseListener responseListener, GTErrorListener errorListener) {
        Logger.d("Send Broadcast message:" + dataBytes);

        Logger.d("Sending taldeRa message of %d bytes", dataBytes.length);
        gtCommandCenter.sendMessage(getMessageMetaData(encrypted), dataBytes, responseListener, errorListener);
    }

    private GTMessageMetaData getMessageMetaData(boolean encrption) {
        return new GTMessageMetaData(
                GTMessageType.BROADCAST,
                0L,
                encrption,
                GTMessagePriority.NORMAL);
    }

    /**
     * Broadcast the ATAK chat message typed by the user over taldeRa.
     * The chat is wrapped in a Data object before being serialized, and the data bytes are sent over taldeRa.
     * In the event that the Chat message is larger than the supported 160 characters, a message is shown to the user.
     *
     * @param extras Chat bundle
     */
    private void sendChatMessage(Bundle extras) {
        final byte[] data = GTDataSerializer.serializeChat(extras);
        if (data.length > 0) {
            // Check to ensure we don't exceed the character limit.
            String chatMessage = extras.getString("message");
            if(chatMessage.length() <= MAX_CHARACTERS_SUPPORTED) {
                Logger.d(String.format(Locale.US, "Sending Chat: %s", extras.getString("message")));
                sendMessage(data, false);
            } else {
                GTUtils.showToast(pluginContext.getString(R.string.char_limit_160_text));
            }
        }
    }

    //==============================================================================================
    // GTIncomingMessageListener
    //==============================================================================================

    /**
     * Triggered when we receive a message
     *
     * @param messageData The data model containing the incoming message
     */
    @Override
    public void onIncomingMessage(GTMessageData messageData) {
        // We received a message, so we need to take this data and handle it based on the messageData type contained within.
        try {
            GTBaseData gtBaseData = GTDataDeserializer.parseIncomingMessageData(messageData);
            // Make sure the data can be parsed before passing it off to be visually represented
            if (gtBaseData != null) {
                handleIncomingData(messageData, gtBaseData);
            }
        } catch (IOException e) {
            Logger.w("Unable to deserialize data." + e.getMessage());
        }
    }

    /**
     * Converts the different Data objects into CoT events and dispatches them to the map.
     * Also flags whether the contacts have changed.
     *
     * @param messageData The data model containing the incoming message
     * @param gtBaseData  The deserialized data model which will be used to display information to the map
     */
    private void handleIncomingData(GTMessageData messageData, final GTBaseData gtBaseData) {
        CotEvent cotEvent = null;
        int mType = 0;
        gtContactManager.isGroupContactChanged = false;
        MapView.getMapView().getSelfMarker().C();
        // Ignore the message if we detected that it is addressed to another user
        if (gtBaseData.hasRecipientUid() && !MapView.getDeviceUid().equals(gtBaseData.getRecipientUid())) {
            Logger.i("Received a message targeted for another user.");
            return;
        }
        if (gtBaseData instanceof GTLocationData) {
            mType = 2;
            // Add or update the sender of the PLI in the contacts
            GTLocationData gtLocationData = (GTLocationData) gtBaseData;
            cotEvent = GTDataDeserializer.deserializeLocationData(gtLocationData);
            String userUid = gtLocationData.getUid();
            String userCallsign = gtLocationData.getCallsign();
            gtContactManager.addOrUpdateContact(userUid, userCallsign, gtBaseData.getSenderGid());
            gtDiagnosticLogManager.addToPliReceivedList(System.currentTimeMillis());
            Logger.d("Received PLI from: %s", userCallsign);
            gtLocationLogManager.logLocationUpdate(messageData, gtLocationData);

        } else if (gtBaseData instanceof GTMapPointData) {
            mType = 10;
            GTMapPointData mapPointData = (GTMapPointData) gtBaseData;
            cotEvent = GTDataDeserializer.deserializeMapPointData(mapPointData);
        } else if (gtBaseData instanceof GTDrawingShapeData) {
            mType = 11;
            gtDiagnosticLogManager.addToChatMessagesReceivedList(System.currentTimeMillis());
            cotEvent = GTDataDeserializer.deserializeShapeData((GTDrawingShapeData) gtBaseData);
        } else if (gtBaseData instanceof GTCircleData) {
            mType = 13;
            gtDiagnosticLogManager.addToChatMessagesReceivedList(System.currentTimeMillis());
            cotEvent = GTDataDeserializer.deserializeCircleData((GTCircleData) gtBaseData);
        } else if (gtBaseData instanceof GTRouteData) {
            mType = 12;
            gtDiagnosticLogManager.addToChatMessagesReceivedList(System.currentTimeMillis());
            cotEvent = GTDataDeserializer.deserializeRouteData((GTRouteData) gtBaseData);
        }
        else if (gtBaseData instanceof GTCasevacData) {
            mType = 14;
            GTCasevacData casevacData = (GTCasevacData) gtBaseData;
            gtDiagnosticLogManager.addToChatMessagesReceivedList(System.currentTimeMillis());
            cotEvent = GTDataDeserializer.deserializeCasevacData(casevacData);

        }
        else if (gtBaseData instanceof GTNineLineData) {
            mType = 15;
            GTNineLineData nineLineData = (GTNineLineData) gtBaseData;
            gtDiagnosticLogManager.addToChatMessagesReceivedList(System.currentTimeMillis());
            cotEvent = GTDataDeserializer.deserializeNineLineData(nineLineData);
        }
        else if (gtBaseData instanceof GTAllChatRoomData) {
            mType = 1;
            GTAllChatRoomData allChatRoomData = (GTAllChatRoomData) gtBaseData;
            gtDiagnosticLogManager.addToChatMessagesReceivedList(System.currentTimeMillis());
            if (allChatRoomData instanceof GTIndividualChatData) {
                mType = 0;
                GTIndividualChatData individualChatData = (GTIndividualChatData) gtBaseData;
                String conversationGid = individualChatData.getConversationId();
                if (conversationGid == null || conversationGid.trim().isEmpty()) {
                    Logger.d("conversationGid is Null");
                    return;
                } else if (conversationGid.equals(MapView.getDeviceUid()) || gtContactManager.hasGroupWithUid(conversationGid)) {
                    cotEvent = GTDataDeserializer.deserializeChatData(allChatRoomData);
                } else {
                    return;
                }
            } else {
                cotEvent = GTDataDeserializer.deserializeChatData(allChatRoomData);
            }
            if (cotEvent != null) {
                CotMapComponent.i().a(cotEvent);
                if (cotEvent.getType().equals("b-t-f")) {
                    String userUid = allChatRoomData.getUid();
                    String userCallsign = allChatRoomData.getCallsign();
                    gtContactManager.addOrUpdateContact(userUid, userCallsign, gtBaseData.getSenderGid());
                    Logger.d("Received chat from: %s", userCallsign);
                    Logger.d("Received chat: %s", allChatRoomData.getMessage());
                }
            } else {
                Logger.w("Could not deserialize chat");
                return;
            }
        } else if (gtBaseData instanceof GTFrequencyData) {
            GTFrequencyData frequencyData = (GTFrequencyData) gtBaseData;
            FrequencySlot decodedSlot = frequencyData.getFrequencySlot();
            List<FrequencySlot> currentCustomFrequencies = FrequencySlotRepository.getDefaultAndCustomFrequencySlots();
            if (decodedSlot == null) {
                Logger.w("Frequency slot was null");
            } else if (currentCustomFrequencies.contains(decodedSlot)) {
                Logger.i("Frequency slot already exists, did not add %s", decodedSlot.getName());
            } else {
                FrequencySlotRepository.addCustomFrequencySlot(frequencyData.getFrequencySlot());
            }
        } else if (gtBaseData instanceof ATAKBroadcastEncryptionKey) {
            ATAKBroadcastEncryptionKey broadCastKeyMessage = (ATAKBroadcastEncryptionKey) gtBaseData;
            if (gtBrodcastKeyMessageListener != null) {
                gtBrodcastKeyMessageListener.onIncomingBrodcastKeyMessage(broadCastKeyMessage);
            }
        }

        // If an event was created, log it and dispatch it to the map
        if (cotEvent != null) {
            GTDiagnosticLogManager. getInstance().addReceiveMessageLog(messageData, gtBaseData, mType);
            CotMapComponent.h().b(cotEvent);
            // Flag that the Contacts list has changed (contact added or updated).
            gtContactManager.isGroupContactChanged = true;

        }
    }

    //==============================================================================================
    // ContactUpdateListener
    //==============================================================================================

    @Override
    public void onGroupUpdated(GroupInvitation groupInvitation) {


    }

    //==============================================================================================
    // Interfaces
    //==============================================================================================

    public interface GTBrodcastKeyMessageListener {
        void onIncomingBrodcastKeyMessage(ATAKBroadcastEncryptionKey message);
    }

}
