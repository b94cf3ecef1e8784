/*
 * Stand-in for the native library db2jni, which wraps the DB2 administrative
 * API for the Java side and can't be had here. Each native method of the
 * program is a short function that hands its arguments to a static method of
 * the same name in the Java stand-in class db2stub.<Class>Native (an instance
 * method's object comes first), which does the work on the stand-in instance.
 * A Java exception thrown there stays pending and reaches the caller.
 */
#include <stdio.h>
#include <jni.h>
#include "com_bramemex_db2_Backup.h"
#include "com_bramemex_db2_BackupMediaHeader.h"
#include "com_bramemex_db2_Bind.h"
#include "com_bramemex_db2_CLIConnection.h"
#include "com_bramemex_db2_Context.h"
#include "com_bramemex_db2_DB2Info.h"
#include "com_bramemex_db2_DatabaseDirectoryEntry.h"
#include "com_bramemex_db2_HistoryFile.h"
#include "com_bramemex_db2_JNIUIEvent.h"
#include "com_bramemex_db2_LogAnalyzer.h"
#include "com_bramemex_db2_LumLicense.h"
#include "com_bramemex_db2_MiniLogSet.h"
#include "com_bramemex_db2_NodeDirectoryEntry.h"
#include "com_bramemex_db2_ReApi.h"
#include "com_bramemex_db2_Restorer.h"
#include "com_bramemex_db2_Rollforward.h"
#include "com_bramemex_db2_Tablespace.h"
#include "com_bramemex_db2_UIDirectorUtility.h"

static jclass stub_class(JNIEnv *env, const char *name)
{
    char path[128];
    snprintf(path, sizeof path, "db2stub/%s", name);
    return (*env)->FindClass(env, path);
}

#define STUB_METHOD(name, method, sig) \
    jclass stub = stub_class(env, name); \
    jmethodID id = stub == NULL ? NULL : (*env)->GetStaticMethodID(env, stub, method, sig)

#define FORWARD(type, kind, name, method, sig, ...) \
    STUB_METHOD(name, method, sig); \
    if (id == NULL) return (type) 0; \
    return (type) (*env)->CallStatic##kind##Method(env, stub, id, ##__VA_ARGS__)

#define FORWARD_VOID(name, method, sig, ...) \
    STUB_METHOD(name, method, sig); \
    if (id != NULL) (*env)->CallStaticVoidMethod(env, stub, id, ##__VA_ARGS__)

JNIEXPORT void JNICALL Java_com_bramemex_db2_Backup_callBackup(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jint a3, jint a4, jint a5, jboolean a6, jint a7, jobject a8, jbyte a9, jint a10, jobject a11, jbyteArray a12, jint a13)
{
    FORWARD_VOID("BackupNative", "callBackup", "(Lcom/bramemex/db2/Backup;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IIIZILjava/util/List;BILjava/util/List;[BI)V", self, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_BackupMediaHeader_init(JNIEnv *env, jclass cls)
{
    FORWARD(jboolean, Boolean, "BackupMediaHeaderNative", "init", "()Z");
}

JNIEXPORT jobject JNICALL Java_com_bramemex_db2_BackupMediaHeader_read(JNIEnv *env, jclass cls, jstring a0, jstring a1, jshort a2, jshort a3, jbyte a4, jint a5, jbyte a6, jobject a7)
{
    FORWARD(jobject, Object, "BackupMediaHeaderNative", "read", "(Ljava/lang/String;Ljava/lang/String;SSBIBLjava/util/List;)Lcom/bramemex/db2/BackupMediaHeader;", a0, a1, a2, a3, a4, a5, a6, a7);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_Bind_callBind(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jstring a3, jint a4, jstring a5, jstring a6, jstring a7, jstring a8, jstring a9, jstring a10, jstring a11, jstring a12, jstring a13, jstring a14, jstring a15, jstring a16, jstring a17, jstring a18)
{
    FORWARD_VOID("BindNative", "callBind", "(Lcom/bramemex/db2/Bind;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", self, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18);
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_CLIConnection_getDatabaseAlias(JNIEnv *env, jobject self)
{
    FORWARD(jstring, Object, "CLIConnectionNative", "getDatabaseAlias", "(Lcom/bramemex/db2/CLIConnection;)Ljava/lang/String;", self);
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_CLIConnection_getDatabase(JNIEnv *env, jobject self)
{
    FORWARD(jstring, Object, "CLIConnectionNative", "getDatabase", "(Lcom/bramemex/db2/CLIConnection;)Ljava/lang/String;", self);
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_CLIConnection_getDefaultInstance(JNIEnv *env, jclass cls)
{
    FORWARD(jstring, Object, "CLIConnectionNative", "getDefaultInstance", "()Ljava/lang/String;");
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_CLIConnection_getRegistry(JNIEnv *env, jclass cls, jstring a0)
{
    FORWARD(jstring, Object, "CLIConnectionNative", "getRegistry", "(Ljava/lang/String;)Ljava/lang/String;", a0);
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_CLIConnection_getInstance(JNIEnv *env, jobject self)
{
    FORWARD(jstring, Object, "CLIConnectionNative", "getInstance", "(Lcom/bramemex/db2/CLIConnection;)Ljava/lang/String;", self);
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_CLIConnection_getNodeName(JNIEnv *env, jobject self)
{
    FORWARD(jstring, Object, "CLIConnectionNative", "getNodeName", "(Lcom/bramemex/db2/CLIConnection;)Ljava/lang/String;", self);
}

JNIEXPORT jshort JNICALL Java_com_bramemex_db2_CLIConnection_getCatalogPartitionNumber(JNIEnv *env, jobject self)
{
    FORWARD(jshort, Short, "CLIConnectionNative", "getCatalogPartitionNumber", "(Lcom/bramemex/db2/CLIConnection;)S", self);
}

JNIEXPORT jshort JNICALL Java_com_bramemex_db2_CLIConnection_getCurrentPartitionNumber(JNIEnv *env, jobject self)
{
    FORWARD(jshort, Short, "CLIConnectionNative", "getCurrentPartitionNumber", "(Lcom/bramemex/db2/CLIConnection;)S", self);
}

JNIEXPORT jshort JNICALL Java_com_bramemex_db2_CLIConnection_getPartitionCount(JNIEnv *env, jobject self)
{
    FORWARD(jshort, Short, "CLIConnectionNative", "getPartitionCount", "(Lcom/bramemex/db2/CLIConnection;)S", self);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_CLIConnection_isPartitioned(JNIEnv *env, jobject self)
{
    FORWARD(jboolean, Boolean, "CLIConnectionNative", "isPartitioned", "(Lcom/bramemex/db2/CLIConnection;)Z", self);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_CLIConnection_setPartitionNumber(JNIEnv *env, jobject self, jint a0)
{
    FORWARD_VOID("CLIConnectionNative", "setPartitionNumber", "(Lcom/bramemex/db2/CLIConnection;I)V", self, a0);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_CLIConnection_isCatalogPartition(JNIEnv *env, jobject self)
{
    FORWARD(jboolean, Boolean, "CLIConnectionNative", "isCatalogPartition", "(Lcom/bramemex/db2/CLIConnection;)Z", self);
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_CLIConnection_getUser(JNIEnv *env, jobject self)
{
    FORWARD(jstring, Object, "CLIConnectionNative", "getUser", "(Lcom/bramemex/db2/CLIConnection;)Ljava/lang/String;", self);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_CLIConnection_attach(JNIEnv *env, jobject self)
{
    FORWARD_VOID("CLIConnectionNative", "attach", "(Lcom/bramemex/db2/CLIConnection;)V", self);
}

JNIEXPORT jobject JNICALL Java_com_bramemex_db2_CLIConnection_queryAttach(JNIEnv *env, jobject self)
{
    FORWARD(jobject, Object, "CLIConnectionNative", "queryAttach", "(Lcom/bramemex/db2/CLIConnection;)Lcom/bramemex/db2/AttachInfo;", self);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_CLIConnection_detach(JNIEnv *env, jobject self)
{
    FORWARD_VOID("CLIConnectionNative", "detach", "(Lcom/bramemex/db2/CLIConnection;)V", self);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_CLIConnection_isAttached(JNIEnv *env, jobject self)
{
    FORWARD(jboolean, Boolean, "CLIConnectionNative", "isAttached", "(Lcom/bramemex/db2/CLIConnection;)Z", self);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_CLIConnection_connect(JNIEnv *env, jobject self)
{
    FORWARD_VOID("CLIConnectionNative", "connect", "(Lcom/bramemex/db2/CLIConnection;)V", self);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_CLIConnection_isConnected(JNIEnv *env, jobject self)
{
    FORWARD(jboolean, Boolean, "CLIConnectionNative", "isConnected", "(Lcom/bramemex/db2/CLIConnection;)Z", self);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_CLIConnection_isRemote(JNIEnv *env, jobject self)
{
    FORWARD(jboolean, Boolean, "CLIConnectionNative", "isRemote", "(Lcom/bramemex/db2/CLIConnection;)Z", self);
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_CLIConnection_getInstancePath(JNIEnv *env, jobject self)
{
    FORWARD(jstring, Object, "CLIConnectionNative", "getInstancePath", "(Lcom/bramemex/db2/CLIConnection;)Ljava/lang/String;", self);
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_CLIConnection_getDatabasePath(JNIEnv *env, jobject self)
{
    FORWARD(jstring, Object, "CLIConnectionNative", "getDatabasePath", "(Lcom/bramemex/db2/CLIConnection;)Ljava/lang/String;", self);
}

JNIEXPORT jint JNICALL Java_com_bramemex_db2_CLIConnection_getConfigInteger(JNIEnv *env, jobject self, jchar a0)
{
    FORWARD(jint, Int, "CLIConnectionNative", "getConfigInteger", "(Lcom/bramemex/db2/CLIConnection;C)I", self, a0);
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_CLIConnection_getConfigString(JNIEnv *env, jobject self, jchar a0)
{
    FORWARD(jstring, Object, "CLIConnectionNative", "getConfigString", "(Lcom/bramemex/db2/CLIConnection;C)Ljava/lang/String;", self, a0);
}

JNIEXPORT jint JNICALL Java_com_bramemex_db2_CLIConnection_getInstanceConfigInteger(JNIEnv *env, jobject self, jchar a0)
{
    FORWARD(jint, Int, "CLIConnectionNative", "getInstanceConfigInteger", "(Lcom/bramemex/db2/CLIConnection;C)I", self, a0);
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_CLIConnection_getInstanceConfigString(JNIEnv *env, jobject self, jchar a0)
{
    FORWARD(jstring, Object, "CLIConnectionNative", "getInstanceConfigString", "(Lcom/bramemex/db2/CLIConnection;C)Ljava/lang/String;", self, a0);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_CLIConnection_disconnect(JNIEnv *env, jobject self)
{
    FORWARD_VOID("CLIConnectionNative", "disconnect", "(Lcom/bramemex/db2/CLIConnection;)V", self);
}

JNIEXPORT jlong JNICALL Java_com_bramemex_db2_CLIConnection_n_1init(JNIEnv *env, jobject self, jstring a0, jshort a1, jstring a2, jstring a3)
{
    FORWARD(jlong, Long, "CLIConnectionNative", "n_init", "(Lcom/bramemex/db2/CLIConnection;Ljava/lang/String;SLjava/lang/String;Ljava/lang/String;)J", self, a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_CLIConnection_n_1term(JNIEnv *env, jobject self)
{
    FORWARD_VOID("CLIConnectionNative", "n_term", "(Lcom/bramemex/db2/CLIConnection;)V", self);
}

JNIEXPORT jlong JNICALL Java_com_bramemex_db2_CLIConnection_n_1getCurrent(JNIEnv *env, jclass cls)
{
    FORWARD(jlong, Long, "CLIConnectionNative", "n_getCurrent", "()J");
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_CLIConnection_n_1setCurrent(JNIEnv *env, jobject self)
{
    FORWARD_VOID("CLIConnectionNative", "n_setCurrent", "(Lcom/bramemex/db2/CLIConnection;)V", self);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_CLIConnection_n_1detachFromContext(JNIEnv *env, jobject self)
{
    FORWARD_VOID("CLIConnectionNative", "n_detachFromContext", "(Lcom/bramemex/db2/CLIConnection;)V", self);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_CLIConnection_init(JNIEnv *env, jclass cls)
{
    FORWARD(jboolean, Boolean, "CLIConnectionNative", "init", "()Z");
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_Context_beginCtx(JNIEnv *env, jobject self)
{
    FORWARD_VOID("ContextNative", "beginCtx", "(Lcom/bramemex/db2/Context;)V", self);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_Context_attachCtx(JNIEnv *env, jobject self)
{
    FORWARD_VOID("ContextNative", "attachCtx", "(Lcom/bramemex/db2/Context;)V", self);
}

JNIEXPORT jlong JNICALL Java_com_bramemex_db2_Context_getCurrentCtx(JNIEnv *env, jclass cls)
{
    FORWARD(jlong, Long, "ContextNative", "getCurrentCtx", "()J");
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_Context_detachCtx(JNIEnv *env, jobject self)
{
    FORWARD_VOID("ContextNative", "detachCtx", "(Lcom/bramemex/db2/Context;)V", self);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_Context_endCtx(JNIEnv *env, jobject self)
{
    FORWARD_VOID("ContextNative", "endCtx", "(Lcom/bramemex/db2/Context;)V", self);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_Context_init(JNIEnv *env, jclass cls)
{
    FORWARD(jboolean, Boolean, "ContextNative", "init", "()Z");
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_DB2Info_adminMsgWrite(JNIEnv *env, jclass cls, jint a0, jint a1, jstring a2, jstring a3)
{
    FORWARD_VOID("DB2InfoNative", "adminMsgWrite", "(IILjava/lang/String;Ljava/lang/String;)V", a0, a1, a2, a3);
}

JNIEXPORT jbooleanArray JNICALL Java_com_bramemex_db2_DB2Info_isTableInBackupImages(JNIEnv *env, jclass cls, jobjectArray a0, jint a1, jint a2)
{
    FORWARD(jbooleanArray, Object, "DB2InfoNative", "isTableInBackupImages", "([Ljava/lang/String;II)[Z", a0, a1, a2);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_DB2Info_deactivateDatabase(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{
    FORWARD(jboolean, Boolean, "DB2InfoNative", "deactivateDatabase", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z", a0, a1, a2);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_DB2Info_init(JNIEnv *env, jclass cls, jstring a0)
{
    FORWARD(jboolean, Boolean, "DB2InfoNative", "init", "(Ljava/lang/String;)Z", a0);
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_DB2Info_n_1getDB2SystemName(JNIEnv *env, jclass cls)
{
    FORWARD(jstring, Object, "DB2InfoNative", "n_getDB2SystemName", "()Ljava/lang/String;");
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_DatabaseDirectoryEntry_init(JNIEnv *env, jclass cls)
{
    FORWARD(jboolean, Boolean, "DatabaseDirectoryEntryNative", "init", "()Z");
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_DatabaseDirectoryEntry_loadDatabases(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
    FORWARD_VOID("DatabaseDirectoryEntryNative", "loadDatabases", "(Ljava/lang/String;Ljava/util/List;)V", a0, a1);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_HistoryFile_loadEntries(JNIEnv *env, jclass cls, jshort a0, jbyte a1, jstring a2, jstring a3, jobject a4)
{
    FORWARD_VOID("HistoryFileNative", "loadEntries", "(SBLjava/lang/String;Ljava/lang/String;Ljava/util/List;)V", a0, a1, a2, a3, a4);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_HistoryFile_init(JNIEnv *env, jclass cls)
{
    FORWARD(jboolean, Boolean, "HistoryFileNative", "init", "()Z");
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_JNIUIEvent_getMessage(JNIEnv *env, jobject self, jlong a0)
{
    FORWARD(jstring, Object, "JNIUIEventNative", "getMessage", "(Lcom/bramemex/db2/JNIUIEvent;J)Ljava/lang/String;", self, a0);
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_JNIUIEvent_getPrompt(JNIEnv *env, jobject self, jlong a0, jint a1)
{
    FORWARD(jstring, Object, "JNIUIEventNative", "getPrompt", "(Lcom/bramemex/db2/JNIUIEvent;JI)Ljava/lang/String;", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_bramemex_db2_JNIUIEvent_getPromptCount(JNIEnv *env, jobject self, jlong a0)
{
    FORWARD(jint, Int, "JNIUIEventNative", "getPromptCount", "(Lcom/bramemex/db2/JNIUIEvent;J)I", self, a0);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_LogAnalyzer_cancel(JNIEnv *env, jobject self)
{
    FORWARD_VOID("LogAnalyzerNative", "cancel", "(Lcom/bramemex/db2/LogAnalyzer;)V", self);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_LogAnalyzer_callLogAnalysis(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2, jstring a3, jstring a4, jstring a5, jstring a6, jstring a7, jstring a8, jboolean a9, jboolean a10, jboolean a11, jstring a12, jstring a13, jboolean a14, jboolean a15, jboolean a16, jint a17, jstring a18, jstring a19, jstring a20, jboolean a21, jint a22, jint a23, jboolean a24, jboolean a25, jstring a26, jstring a27, jboolean a28)
{
    FORWARD_VOID("LogAnalyzerNative", "callLogAnalysis", "(Lcom/bramemex/db2/LogAnalyzer;Ljava/lang/String;IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ZZZLjava/lang/String;Ljava/lang/String;ZZZILjava/lang/String;Ljava/lang/String;Ljava/lang/String;ZIIZZLjava/lang/String;Ljava/lang/String;Z)V", self, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28);
}

JNIEXPORT jint JNICALL Java_com_bramemex_db2_LumLicense_validateLicense(JNIEnv *env, jclass cls)
{
    FORWARD(jint, Int, "LumLicenseNative", "validateLicense", "()I");
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_MiniLogSet_loadCatalog(JNIEnv *env, jclass cls, jstring a0, jstring a1, jint a2, jstring a3, jstring a4, jint a5, jint a6, jint a7, jobject a8)
{
    FORWARD_VOID("MiniLogSetNative", "loadCatalog", "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;IIILjava/util/List;)V", a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT jint JNICALL Java_com_bramemex_db2_MiniLogSet_getOperationCount(JNIEnv *env, jclass cls, jstring a0, jstring a1, jint a2, jstring a3, jstring a4, jint a5, jint a6, jint a7)
{
    FORWARD(jint, Int, "MiniLogSetNative", "getOperationCount", "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;III)I", a0, a1, a2, a3, a4, a5, a6, a7);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_MiniLogSet_generateSQL(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3, jint a4, jint a5, jstring a6, jboolean a7, jint a8)
{
    FORWARD_VOID("MiniLogSetNative", "generateSQL", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IILjava/lang/String;ZI)V", a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_MiniLogSet_init(JNIEnv *env, jclass cls)
{
    FORWARD(jboolean, Boolean, "MiniLogSetNative", "init", "()Z");
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_NodeDirectoryEntry_init(JNIEnv *env, jclass cls)
{
    FORWARD(jboolean, Boolean, "NodeDirectoryEntryNative", "init", "()Z");
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_NodeDirectoryEntry_loadNodes(JNIEnv *env, jclass cls, jobject a0)
{
    FORWARD_VOID("NodeDirectoryEntryNative", "loadNodes", "(Ljava/util/List;)V", a0);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_ReApi_callImport(JNIEnv *env, jclass cls, jshort a0, jstring a1, jstring a2, jstring a3, jobject a4, jboolean a5, jboolean a6, jboolean a7, jboolean a8)
{
    FORWARD_VOID("ReApiNative", "callImport", "(SLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/List;ZZZZ)V", a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_ReApi_callLoad(JNIEnv *env, jclass cls, jshort a0, jstring a1, jobject a2, jstring a3, jstring a4, jobject a5, jboolean a6, jboolean a7, jboolean a8, jbyte a9, jint a10, jobject a11, jbyteArray a12, jboolean a13)
{
    FORWARD_VOID("ReApiNative", "callLoad", "(SLjava/lang/String;Ljava/util/List;Ljava/lang/String;Ljava/lang/String;Ljava/util/List;ZZZBILjava/util/List;[BZ)V", a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_ReApi_restoreTablespaceData(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jint a3)
{
    FORWARD_VOID("ReApiNative", "restoreTablespaceData", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_ReApi_extractTableData(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jint a5)
{
    FORWARD_VOID("ReApiNative", "extractTableData", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V", a0, a1, a2, a3, a4, a5);
}

JNIEXPORT jobjectArray JNICALL Java_com_bramemex_db2_ReApi_getLogCatalogInfo(JNIEnv *env, jclass cls, jstring a0, jstring a1, jint a2)
{
    FORWARD(jobjectArray, Object, "ReApiNative", "getLogCatalogInfo", "(Ljava/lang/String;Ljava/lang/String;I)[Ljava/lang/String;", a0, a1, a2);
}

JNIEXPORT jobjectArray JNICALL Java_com_bramemex_db2_ReApi_getLogFilesByTablespace(JNIEnv *env, jclass cls, jstring a0, jstring a1, jint a2, jstring a3, jstring a4)
{
    FORWARD(jobjectArray, Object, "ReApiNative", "getLogFilesByTablespace", "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;)[Ljava/lang/String;", a0, a1, a2, a3, a4);
}

JNIEXPORT jobjectArray JNICALL Java_com_bramemex_db2_ReApi_getLogFilesByTable(JNIEnv *env, jclass cls, jstring a0, jstring a1, jint a2, jint a3, jstring a4, jstring a5)
{
    FORWARD(jobjectArray, Object, "ReApiNative", "getLogFilesByTable", "(Ljava/lang/String;Ljava/lang/String;IILjava/lang/String;Ljava/lang/String;)[Ljava/lang/String;", a0, a1, a2, a3, a4, a5);
}

JNIEXPORT jstring JNICALL Java_com_bramemex_db2_ReApi_getURIDTimestamp(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jint a3)
{
    FORWARD(jstring, Object, "ReApiNative", "getURIDTimestamp", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;", a0, a1, a2, a3);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_Restorer_init(JNIEnv *env, jclass cls)
{
    FORWARD(jboolean, Boolean, "RestorerNative", "init", "()Z");
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_Restorer_callRestore(JNIEnv *env, jobject self, jint a0)
{
    FORWARD_VOID("RestorerNative", "callRestore", "(Lcom/bramemex/db2/Restorer;I)V", self, a0);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_Restorer_setTablespaceContainers(JNIEnv *env, jobject self, jint a0, jint a1, jobject a2)
{
    FORWARD_VOID("RestorerNative", "setTablespaceContainers", "(Lcom/bramemex/db2/Restorer;IILjava/util/List;)V", self, a0, a1, a2);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_Rollforward_init(JNIEnv *env, jclass cls)
{
    FORWARD(jboolean, Boolean, "RollforwardNative", "init", "()Z");
}

JNIEXPORT jobject JNICALL Java_com_bramemex_db2_Rollforward_callRollforward(JNIEnv *env, jobject self, jint a0)
{
    FORWARD(jobject, Object, "RollforwardNative", "callRollforward", "(Lcom/bramemex/db2/Rollforward;I)Ljava/util/List;", self, a0);
}

JNIEXPORT jboolean JNICALL Java_com_bramemex_db2_Tablespace_init(JNIEnv *env, jclass cls)
{
    FORWARD(jboolean, Boolean, "TablespaceNative", "init", "()Z");
}

JNIEXPORT jobject JNICALL Java_com_bramemex_db2_Tablespace_queryTablespace(JNIEnv *env, jclass cls, jint a0)
{
    FORWARD(jobject, Object, "TablespaceNative", "queryTablespace", "(I)Lcom/bramemex/db2/Tablespace;", a0);
}

JNIEXPORT jobject JNICALL Java_com_bramemex_db2_Tablespace_queryTablespaces(JNIEnv *env, jclass cls, jint a0)
{
    FORWARD(jobject, Object, "TablespaceNative", "queryTablespaces", "(I)Ljava/util/List;", a0);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_Tablespace_getContainers(JNIEnv *env, jobject self, jint a0, jobject a1)
{
    FORWARD_VOID("TablespaceNative", "getContainers", "(Lcom/bramemex/db2/Tablespace;ILjava/util/List;)V", self, a0, a1);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_UIDirectorUtility_init(JNIEnv *env, jclass cls)
{
    FORWARD_VOID("UIDirectorUtilityNative", "init", "()V");
}

JNIEXPORT jlong JNICALL Java_com_bramemex_db2_UIDirectorUtility_addProxyListener(JNIEnv *env, jclass cls, jobject a0)
{
    FORWARD(jlong, Long, "UIDirectorUtilityNative", "addProxyListener", "(Lcom/bramemex/db2/JavaUIListener;)J", a0);
}

JNIEXPORT void JNICALL Java_com_bramemex_db2_UIDirectorUtility_removeProxyListener(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD_VOID("UIDirectorUtilityNative", "removeProxyListener", "(J)V", a0);
}
