/*
 * backaudiocontrol: Java2C 的本地协议库. getCommand... 组一条发给主机的 UDP 指令,
 * getValue... 解析主机的回复和通知. 格式见 shared/protocol.md: 头 8 字节
 * [direction, type, action, errCode, id(int32)] + 消息体; int32 大端,
 * 字符串 = uint16 大端字节数 + UTF-8. 参数按调用处实际传的顺序.
 */
#include <jni.h>
#include <stddef.h>

#define J(name) Java_com_torbevan_backaudiocontrol_Java2C_##name
#define BEANS "com/torbevan/backaudiocontrol/beans/"

static const char *const timer_ints[] = { "id", "parentId", "timerState", "timerLoop", "week",
	"year", "month", "day", "hour", "min", "second", "timerType", "ringTime" };

static void put32(unsigned char *p, jint v)
{
	p[0] = (unsigned char)(v >> 24);
	p[1] = (unsigned char)(v >> 16);
	p[2] = (unsigned char)(v >> 8);
	p[3] = (unsigned char)v;
}

static jint get32(const unsigned char *p)
{
	return (jint)((unsigned)p[0] << 24 | (unsigned)p[1] << 16 | (unsigned)p[2] << 8 | p[3]);
}

/* Java 字符串 -> UTF-8 字节 (String.getBytes("UTF-8")), null 当空串 */
static jbyteArray utf8(JNIEnv *env, jstring s)
{
	jclass cls;
	jmethodID mid;

	if (s == NULL)
		return (*env)->NewByteArray(env, 0);
	cls = (*env)->FindClass(env, "java/lang/String");
	mid = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
	return (*env)->CallObjectMethod(env, s, mid, (*env)->NewStringUTF(env, "UTF-8"));
}

/* 一条指令: 头 + n 个 int32 + 字符串 s (NULL 时没有; 有时总在最后). 取参数时出了异常就不组 */
static jbyteArray command(JNIEnv *env, int type, int action, jint id, const jint *v, int n,
		jbyteArray s)
{
	unsigned char head[8 + 13 * 4 + 2];
	jsize slen = 0;
	int len = 8, i;
	jbyteArray out;
	jbyte *b;

	if ((*env)->ExceptionCheck(env))
		return NULL;
	if (s)
		slen = (*env)->GetArrayLength(env, s);
	if (slen > 0xFFFF)
		slen = 0xFFFF;
	head[0] = 0;
	head[1] = (unsigned char)type;
	head[2] = (unsigned char)action;
	head[3] = 0;
	put32(head + 4, id);
	for (i = 0; i < n; i++, len += 4)
		put32(head + len, v[i]);
	if (s) {
		head[len++] = (unsigned char)(slen >> 8);
		head[len++] = (unsigned char)slen;
	}
	out = (*env)->NewByteArray(env, len + slen);
	if (out == NULL)
		return NULL;
	(*env)->SetByteArrayRegion(env, out, 0, len, (jbyte *)head);
	if (slen > 0) {
		b = (*env)->GetByteArrayElements(env, s, NULL);
		if (b == NULL)
			return NULL;
		(*env)->SetByteArrayRegion(env, out, len, slen, b);
		(*env)->ReleaseByteArrayElements(env, s, b, JNI_ABORT);
	}
	return out;
}

/* 带一个 TIMER 的指令 */
static jbyteArray timer_command(JNIEnv *env, int type, int action, jint zoneId, jobject t)
{
	jclass cls = (*env)->GetObjectClass(env, t);
	jint v[13];
	int i;

	for (i = 0; i < 13; i++)
		v[i] = (*env)->GetIntField(env, t, (*env)->GetFieldID(env, cls, timer_ints[i], "I"));
	return command(env, type, action, zoneId, v, 13, utf8(env, (*env)->GetObjectField(env, t,
			(*env)->GetFieldID(env, cls, "timerName", "Ljava/lang/String;"))));
}

/* 解析: 只读前 n 字节 (recLen 和数组长度中小的) */
typedef struct {
	jbyteArray arr;
	unsigned char *p;
	int n, pos;
	jint id;	/* 头里的 id */
} Rd;

typedef struct {
	int off, len;
} Str;

/* 头不全时返回 0; 之后总要 rd_close */
static int rd_open(JNIEnv *env, Rd *r, jbyteArray buf, jint len)
{
	r->arr = buf;
	r->p = NULL;
	r->pos = 8;
	r->n = buf ? (*env)->GetArrayLength(env, buf) : 0;
	if (len < r->n)
		r->n = len;
	if (r->n < 8)
		return 0;
	r->p = (unsigned char *)(*env)->GetByteArrayElements(env, buf, NULL);
	if (r->p == NULL)
		return 0;
	r->id = get32(r->p + 4);
	return 1;
}

static void rd_close(JNIEnv *env, Rd *r)
{
	if (r->p)
		(*env)->ReleaseByteArrayElements(env, r->arr, (jbyte *)r->p, JNI_ABORT);
}

static int rd_int(Rd *r, jint *v)
{
	if (r->n - r->pos < 4)
		return 0;
	*v = get32(r->p + r->pos);
	r->pos += 4;
	return 1;
}

/* 字符串只记位置, 整个消息体检查完才建 Java 字符串 */
static int rd_str(Rd *r, Str *s)
{
	if (r->n - r->pos < 2)
		return 0;
	s->len = r->p[r->pos] << 8 | r->p[r->pos + 1];
	s->off = r->pos + 2;
	if (r->n - s->off < s->len)
		return 0;
	r->pos = s->off + s->len;
	return 1;
}

static void set_int(JNIEnv *env, jobject o, const char *name, jint v)
{
	jclass cls = (*env)->GetObjectClass(env, o);

	(*env)->SetIntField(env, o, (*env)->GetFieldID(env, cls, name, "I"), v);
	(*env)->DeleteLocalRef(env, cls);
}

/* UTF-8 -> Java 字符串 (new String(bytes, "UTF-8")) */
static void set_str(JNIEnv *env, jobject o, const char *name, Rd *r, Str s)
{
	jclass cls = (*env)->FindClass(env, "java/lang/String");
	jmethodID mid = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
	jbyteArray b = (*env)->NewByteArray(env, s.len);
	jstring cs = (*env)->NewStringUTF(env, "UTF-8");
	jstring str;

	(*env)->SetByteArrayRegion(env, b, 0, s.len, (jbyte *)r->p + s.off);
	str = (*env)->NewObject(env, cls, mid, b, cs);
	(*env)->DeleteLocalRef(env, cls);
	cls = (*env)->GetObjectClass(env, o);
	(*env)->SetObjectField(env, o, (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;"), str);
	(*env)->DeleteLocalRef(env, cls);
	(*env)->DeleteLocalRef(env, b);
	(*env)->DeleteLocalRef(env, cs);
	(*env)->DeleteLocalRef(env, str);
}

/* 消息体 = ni 个 int32 再 ns 个字符串: 全部在才设 id 和这些字段 */
static void fill(JNIEnv *env, jbyteArray buf, jint len, jobject o,
		const char *const *ints, int ni, const char *const *strs, int ns)
{
	Rd r;
	jint v[6];
	Str s[2];
	int i, ok = rd_open(env, &r, buf, len);

	for (i = 0; ok && i < ni; i++)
		ok = rd_int(&r, &v[i]);
	for (i = 0; ok && i < ns; i++)
		ok = rd_str(&r, &s[i]);
	if (ok) {
		set_int(env, o, "id", r.id);
		for (i = 0; i < ni; i++)
			set_int(env, o, ints[i], v[i]);
		for (i = 0; i < ns; i++)
			set_str(env, o, strs[i], &r, s[i]);
	}
	rd_close(env, &r);
}

/*
 * 列表: [totalNum,] n, 再 n 项 (ni 个 int32 [, 字符串 str]), 每项一个 cname 对象;
 * total 时每项的 totalNum 为开头的 totalNum. 消息体不全时返回空数组.
 */
static jobjectArray list(JNIEnv *env, jbyteArray buf, jint len, const char *cname,
		const char *const *ints, int ni, const char *str, int total)
{
	jclass cls = (*env)->FindClass(env, cname);
	jmethodID ctor;
	jobjectArray a;
	jobject o;
	jint lead = 0, n = 0, v;
	Rd r;
	Str s;
	int i, k, start, ok;

	if (cls == NULL)
		return NULL;
	ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
	ok = rd_open(env, &r, buf, len) && (!total || rd_int(&r, &lead)) && rd_int(&r, &n) && n >= 0;
	start = r.pos;
	for (i = 0; ok && i < n; i++) {
		for (k = 0; ok && k < ni; k++)
			ok = rd_int(&r, &v);
		if (ok && str)
			ok = rd_str(&r, &s);
	}
	a = (*env)->NewObjectArray(env, ok ? n : 0, cls, NULL);
	r.pos = start;
	for (i = 0; a && ok && i < n; i++) {
		o = (*env)->NewObject(env, cls, ctor);
		if (total)
			set_int(env, o, "totalNum", lead);
		for (k = 0; k < ni; k++) {
			rd_int(&r, &v);
			set_int(env, o, ints[k], v);
		}
		if (str) {
			rd_str(&r, &s);
			set_str(env, o, str, &r, s);
		}
		(*env)->SetObjectArrayElement(env, a, i, o);
		(*env)->DeleteLocalRef(env, o);
	}
	rd_close(env, &r);
	return a;
}

/* ---------------------------- 头 ---------------------------- */

JNIEXPORT void JNICALL J(getReturnMsgType)(JNIEnv *env, jobject thiz, jbyteArray buf, jint len,
		jobject info)
{
	Rd r;

	if (rd_open(env, &r, buf, len)) {
		set_int(env, info, "type", r.p[1]);
		set_int(env, info, "id", r.id);
		set_int(env, info, "action", r.p[2]);
		set_int(env, info, "direction", r.p[0]);
		set_int(env, info, "errCode", r.p[3]);
	}
	rd_close(env, &r);
}

/* ---------------------------- 指令 ---------------------------- */

JNIEXPORT jbyteArray JNICALL J(getCommandLinkCheck)(JNIEnv *env, jobject thiz, jint deviceId,
		jint controlType)
{
	return command(env, 7, 20, deviceId, &controlType, 1, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandSystemInfo)(JNIEnv *env, jobject thiz)
{
	return command(env, 2, 0, -1, NULL, 0, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandDeviceInfo)(JNIEnv *env, jobject thiz)
{
	return command(env, 5, 2, -1, NULL, 0, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandChangeDeviceName)(JNIEnv *env, jobject thiz,
		jint devType, jint devId, jstring name)
{
	return command(env, 5, 3, devId, &devType, 1, utf8(env, name));
}

JNIEXPORT jbyteArray JNICALL J(getCommandHostConnecter)(JNIEnv *env, jobject thiz, jint hostId)
{
	return command(env, 39, 0, hostId, NULL, 0, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandHostTime)(JNIEnv *env, jobject thiz)
{
	return command(env, 10, 0, -1, NULL, 0, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandChangeHostTime)(JNIEnv *env, jobject thiz, jint hostId,
		jint hour, jint minute, jint second)
{
	return command(env, 10, 1, hostId, (jint[]){ hour, minute, second }, 3, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandAudioSrc)(JNIEnv *env, jobject thiz)
{
	return command(env, 8, 0, -1, NULL, 0, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandForGetValue)(JNIEnv *env, jobject thiz, jint zoneId,
		jint devType, jint valueType)
{
	return command(env, valueType, 0, zoneId, NULL, 0, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandForSetValue)(JNIEnv *env, jobject thiz, jint zoneId,
		jint devType, jint valueType, jint value)
{
	return command(env, valueType, 1, zoneId, &value, 1, NULL);
}

/* value 为 -1 时是查询 */
JNIEXPORT jbyteArray JNICALL J(getCommandAudioEq)(JNIEnv *env, jobject thiz, jint zoneId,
		jint value, jint flag)
{
	if (value == -1)
		return command(env, 21, 0, zoneId, NULL, 0, NULL);
	return command(env, 21, 1, zoneId, &value, 1, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandPlayState)(JNIEnv *env, jobject thiz, jint zoneId)
{
	return command(env, 22, 0, zoneId, NULL, 0, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandChangePlayState)(JNIEnv *env, jobject thiz, jint zoneId,
		jint state)
{
	return command(env, 22, 1, zoneId, &state, 1, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandMuteState)(JNIEnv *env, jobject thiz, jint zoneId)
{
	return command(env, 33, 0, zoneId, NULL, 0, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandChangeMuteState)(JNIEnv *env, jobject thiz, jint zoneId,
		jint state)
{
	return command(env, 33, 1, zoneId, &state, 1, NULL);
}

/* 发要变成的状态: 当前关 (0) 就开 (1), 否则关 */
JNIEXPORT jbyteArray JNICALL J(getCommandChangePowerState)(JNIEnv *env, jobject thiz, jint zoneId,
		jint currentState)
{
	jint state = currentState == 0 ? 1 : 0;

	return command(env, 36, 1, zoneId, &state, 1, NULL);
}

/* direction -1 上一首 (ePrev), 其它下一首 (eNext) */
JNIEXPORT jbyteArray JNICALL J(getCommandPrevOrNext)(JNIEnv *env, jobject thiz, jint zoneId,
		jint direction)
{
	return command(env, 17, direction == -1 ? 7 : 8, zoneId, NULL, 0, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandForGetListValue)(JNIEnv *env, jobject thiz, jint zoneId,
		jint devType, jint valueType, jint parentId, jint start, jint count)
{
	return command(env, valueType, 13, zoneId, (jint[]){ parentId, start, count }, 3, NULL);
}

JNIEXPORT jbyteArray JNICALL J(getCommandForSearch)(JNIEnv *env, jobject thiz, jint zoneId,
		jint devType, jstring path)
{
	return command(env, 19, 12, zoneId, NULL, 0, utf8(env, path));
}

JNIEXPORT jbyteArray JNICALL J(getCommandForAddTimer)(JNIEnv *env, jobject thiz, jint zoneId,
		jint devType, jobject timer)
{
	return timer_command(env, 38, 15, zoneId, timer);
}

JNIEXPORT jbyteArray JNICALL J(getCommandForEditTimer)(JNIEnv *env, jobject thiz, jint zoneId,
		jint devType, jobject timer)
{
	return timer_command(env, 14, 1, zoneId, timer);
}

JNIEXPORT jbyteArray JNICALL J(getCommandForDelListItem)(JNIEnv *env, jobject thiz, jint zoneId,
		jint devType, jint valueType, jint itemId)
{
	return command(env, valueType, 19, zoneId, &itemId, 1, NULL);
}

/* ---------------------------- 回复 ---------------------------- */

JNIEXPORT void JNICALL J(getValueSystemTypeName)(JNIEnv *env, jobject thiz, jbyteArray buf,
		jint len, jobject dev)
{
	static const char *const ints[] = { "sysType" }, *const strs[] = { "sysTypeName" };

	fill(env, buf, len, dev, ints, 1, strs, 1);
}

JNIEXPORT void JNICALL J(getValueDeviceInfo)(JNIEnv *env, jobject thiz, jbyteArray buf, jint len,
		jobject dev)
{
	static const char *const ints[] = { "type", "factory" }, *const strs[] = { "name" };

	fill(env, buf, len, dev, ints, 2, strs, 1);
}

JNIEXPORT jobjectArray JNICALL J(getValueHostConnector)(JNIEnv *env, jobject thiz,
		jbyteArray buf, jint len, jint nConnector)
{
	static const char *const ints[] = { "id" };
	jobjectArray a = list(env, buf, len, BEANS "Device", ints, 1, NULL, 0);
	jobject d;
	int i;

	for (i = 0; a && i < (*env)->GetArrayLength(env, a); i++) {
		d = (*env)->GetObjectArrayElement(env, a, i);
		set_int(env, d, "type", 1);
		(*env)->DeleteLocalRef(env, d);
	}
	return a;
}

JNIEXPORT void JNICALL J(getValueHostTime)(JNIEnv *env, jobject thiz, jbyteArray buf, jint len,
		jobject time)
{
	static const char *const ints[] = { "year", "month", "date", "hour", "minute", "second" };

	fill(env, buf, len, time, ints, 6, NULL, 0);
}

JNIEXPORT void JNICALL J(getValueToGetDeviceAttr)(JNIEnv *env, jobject thiz, jbyteArray buf,
		jint len, jint devattr, jobject dev)
{
	const char *field;

	switch (devattr) {
	case 18: field = "currentPlayTime"; break;
	case 16: field = "playMode"; break;
	case 21: field = "audioEq"; break;
	case 24: field = "partyState"; break;
	case 31: field = "treble"; break;
	case 32: field = "bass"; break;
	default: return;
	}
	fill(env, buf, len, dev, &field, 1, NULL, 0);
}

/* 太短时返回 -1: PlayActivity 把 -1 当作还没有音源状态, dealWithSrcState 什么也不做 */
JNIEXPORT jint JNICALL J(getValueSrcState)(JNIEnv *env, jobject thiz, jbyteArray buf, jint len)
{
	Rd r;
	jint v = -1;

	if (rd_open(env, &r, buf, len))
		rd_int(&r, &v);
	rd_close(env, &r);
	return v;
}

JNIEXPORT void JNICALL J(getValueAudioSrc)(JNIEnv *env, jobject thiz, jbyteArray buf, jint len,
		jobject dev)
{
	static const char *const ints[] = { "audioSrc" };

	fill(env, buf, len, dev, ints, 1, NULL, 0);
}

JNIEXPORT void JNICALL J(getValueVolume)(JNIEnv *env, jobject thiz, jbyteArray buf, jint len,
		jobject dev)
{
	static const char *const ints[] = { "volume" };

	fill(env, buf, len, dev, ints, 1, NULL, 0);
}

JNIEXPORT void JNICALL J(getValueMuteState)(JNIEnv *env, jobject thiz, jbyteArray buf, jint len,
		jobject dev)
{
	static const char *const ints[] = { "muteState" };

	fill(env, buf, len, dev, ints, 1, NULL, 0);
}

JNIEXPORT void JNICALL J(getValuePlayState)(JNIEnv *env, jobject thiz, jbyteArray buf, jint len,
		jobject dev)
{
	static const char *const ints[] = { "playState" };

	fill(env, buf, len, dev, ints, 1, NULL, 0);
}

JNIEXPORT void JNICALL J(getValuePowerState)(JNIEnv *env, jobject thiz, jbyteArray buf, jint len,
		jobject dev)
{
	static const char *const ints[] = { "powerState" };

	fill(env, buf, len, dev, ints, 1, NULL, 0);
}

JNIEXPORT void JNICALL J(getValuePlaySong)(JNIEnv *env, jobject thiz, jbyteArray buf, jint len,
		jobject dev, jint srcIndex)
{
	static const char *const ints[] = { "playId", "totalPlayTime", "streamRate", "samplingRate" },
		*const strs[] = { "playName", "artist" };

	fill(env, buf, len, dev, ints, 4, strs, 2);
}

/* Music.id = 消息体里的 albumId */
JNIEXPORT void JNICALL J(getValuePlayAlbum)(JNIEnv *env, jobject thiz, jbyteArray buf, jint len,
		jobject music)
{
	static const char *const ints[] = { "id" }, *const strs[] = { "name" };

	fill(env, buf, len, music, ints, 1, strs, 1);
}

JNIEXPORT jobjectArray JNICALL J(getValueToGetTimerList)(JNIEnv *env, jobject thiz,
		jbyteArray buf, jint len)
{
	return list(env, buf, len, BEANS "DTimer", timer_ints, 13, "timerName", 0);
}

JNIEXPORT jobjectArray JNICALL J(getvalueToGetPlayList)(JNIEnv *env, jobject thiz,
		jbyteArray buf, jint len)
{
	static const char *const ints[] = { "id", "hadChild" };

	return list(env, buf, len, BEANS "Music", ints, 2, "name", 1);
}
