#!/usr/bin/env bash
# Stand-in for the phone's sensor files (no phone here): runs the command it is given in a private
# mount namespace in which /sys/devices/virtual/thermal/thermal_zone0/temp (millidegrees Celsius)
# and, for each cpuN, cpufreq/cpuinfo_min_freq and cpuinfo_max_freq (kHz) exist with set values,
# writable, so a test can change the temperature between two reads. Nothing outside sees them.
# Needs root. Usage: bash stubs/device-sysfs.sh COMMAND [ARGS...]
set -e
if [ -z "$DEVICE_SYSFS_INSIDE" ]; then
  exec unshare -m env DEVICE_SYSFS_INSIDE=1 bash "$0" "$@"
fi
mount -t tmpfs device-sysfs /sys/devices/virtual
mkdir -p /sys/devices/virtual/thermal/thermal_zone0
echo 41000 > /sys/devices/virtual/thermal/thermal_zone0/temp
for cpu in /sys/devices/system/cpu/cpu[0-9]*; do
  mount -t tmpfs device-sysfs "$cpu"
  mkdir -p "$cpu/cpufreq"
  echo 300000 > "$cpu/cpufreq/cpuinfo_min_freq"
  echo 1800000 > "$cpu/cpufreq/cpuinfo_max_freq"
done
exec "$@"
