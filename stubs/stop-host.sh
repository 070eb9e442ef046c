#!/bin/bash
# Ends the host stand-in started by stubs/start-host.sh (by the pid it recorded) and removes its
# network namespace and veth pair. Quiet, and fine to run when nothing is left.
NETNS=backaudio-host
VETH_PHONE=ba-phone
PIDFILE=/tmp/backaudio-host.pid

if [ -f "$PIDFILE" ]; then
	pid=$(cat "$PIDFILE")
	# only if that pid is still the stand-in
	if [ -n "$pid" ] && grep -qs BackAudioHost "/proc/$pid/cmdline" && kill "$pid" 2>/dev/null; then
		for i in $(seq 50); do
			kill -0 "$pid" 2>/dev/null || break
			sleep 0.1
		done
		kill -0 "$pid" 2>/dev/null && kill -9 "$pid" 2>/dev/null
	fi
	rm -f "$PIDFILE"
fi
ip netns del "$NETNS" 2>/dev/null
ip link del "$VETH_PHONE" 2>/dev/null
exit 0
