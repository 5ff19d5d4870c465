package qrom.component.wup;

/**
 * Extra data of a WUP answer, handed to the callbacks (the callers read none).
 */
public class QRomWupRspExtraData {
}
