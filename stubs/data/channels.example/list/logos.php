{
 "enabled": true,
 "mode": "chaine",
 "quality": "tr",
 "scale": 100,
 "default": {
  "x": 0.82,
  "y": 0.04,
  "w": 0.14,
  "h": 0.1
 },
 "channels": {
  "watania 1": {
   "x": 0.8,
   "y": 0.03,
   "w": 0.16,
   "h": 0.12
  }
 },
 "rules": [
  {
   "key": "sport",
   "x": 0.04,
   "y": 0.04,
   "w": 0.14,
   "h": 0.1
  }
 ],
 "overlays": [
  {
   "url": "{base}/media/img/overlay-sam.png",
   "title": "",
   "category": "Sport",
   "live": true,
   "stay": false,
   "stay_ms": 8000,
   "loop_ms": 60000,
   "scale": 80,
   "position": "tr"
  }
 ]
}
