package events;

/**
 * The modules that the event bus delivers to; a sender names the module, each subscriber of that
 * type receives the event.
 */
public enum EventType {
    FirebaseEvent,
    PrinoRaEvent,
    CocosActivity,
    StarFavorSplash,
    AppLuck,
    AdmobMgr,
    MaxMgr,
    slMorePayMgr,
    GooglePlayCore,
    FBCrashlytics,
    DataTower,
    InmobTrackMgr,
    OppoTrackMgr,
}
