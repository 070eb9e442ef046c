#!/bin/bash
# Starts the back-audio host stand-in (BackAudioHost.java) in its own network namespace, as root:
#   stubs/start-host.sh <data file>        e.g. stubs/start-host.sh stubs/host.txt
# The phone's side of the veth pair stays in this machine's namespace; the host's side is in
# the namespace $NETNS. Returns once the stand-in answers a link check.
# Log: $LOG, pid: $PIDFILE. stubs/stop-host.sh ends it.
PHONE_ADDR=198.18.0.1
HOST_ADDR=198.18.0.2
PREFIX=24
NETNS=backaudio-host
VETH_PHONE=ba-phone
VETH_HOST=ba-host
LOG=/tmp/backaudio-host.log
PIDFILE=/tmp/backaudio-host.pid

set -e
STUBS=$(cd "$(dirname "$0")" && pwd)
if [ $# -ne 1 ] || [ ! -f "$1" ]; then
	echo "usage: $0 <data file>" >&2
	exit 2
fi
DATA=$(cd "$(dirname "$1")" && pwd)/$(basename "$1")

# whatever is left from before
"$STUBS/stop-host.sh"

ip netns add "$NETNS"
ip link add "$VETH_PHONE" type veth peer name "$VETH_HOST"
ip link set "$VETH_HOST" netns "$NETNS"
ip addr add "$PHONE_ADDR/$PREFIX" brd + dev "$VETH_PHONE"
ip link set "$VETH_PHONE" up
ip netns exec "$NETNS" ip addr add "$HOST_ADDR/$PREFIX" brd + dev "$VETH_HOST"
ip netns exec "$NETNS" ip link set "$VETH_HOST" up
ip netns exec "$NETNS" ip link set lo up

# setsid and ip netns exec both exec, so $! is the java process
setsid ip netns exec "$NETNS" java "$STUBS/BackAudioHost.java" "$DATA" >"$LOG" 2>&1 </dev/null &
echo $! >"$PIDFILE"

# up to 30 s, and no longer once the stand-in has ended
ok=
for i in 1 2 3 4 5 6; do
	if java "$STUBS/BackAudioHost.java" --check "$HOST_ADDR" 5 >/dev/null 2>&1; then
		ok=1
		break
	fi
	kill -0 "$(cat "$PIDFILE")" 2>/dev/null || break
done
if [ -z "$ok" ]; then
	echo "start-host.sh: the host stand-in did not answer a link check at $HOST_ADDR:8090; log: $LOG" >&2
	tail -n 20 "$LOG" >&2
	"$STUBS/stop-host.sh"
	exit 1
fi
echo "host stand-in answers at $HOST_ADDR:8090 (pid $(cat "$PIDFILE"), log $LOG)"
